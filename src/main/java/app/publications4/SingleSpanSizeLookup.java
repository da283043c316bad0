/*
 * Grid span lookup that gives every position exactly one span.
 */
package app.publications4;

import androidx.recyclerview.widget.GridLayoutManager;

public final class SingleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int i) {
        return 1;
    }
}
