/*
 * Pairs a fixed index with a rect that starts as null and can be assigned later.
 */
package app.reader2;

import org.jetbrains.annotations.Nullable;

public final class PageRect {

    public final int index;

    @Nullable
    public IntRect rect;

    public PageRect(int index) {
        this.index = index;
    }
}
