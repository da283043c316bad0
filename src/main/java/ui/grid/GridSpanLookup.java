/*
 * Span lookup that takes each grid position's span size straight from the adapter item's state
 * field.
 */
package ui.grid;

import androidx.recyclerview.widget.GridLayoutManager;

import app.feed2.HomeFeedAdapter;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final HomeFeedAdapter adapter;

    public GridSpanLookup(HomeFeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.getItem(position).state;
    }
}
