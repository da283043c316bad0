/*
 * Builds the closing advanced-search row, which SearchAdapter adds only when the network is up on
 * a large screen; bindView reuses or creates a SearchListItem, styles its title as a link and
 * attaches a click listener built from this row.
 */
package app.search.ui;

import android.view.View;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.search.SearchListItem;

import app.actions2.ViewClickListener;

public final class AdvancedSearchItem extends SearchAdapter.SearchItem {

    public final SearchAdapter owner;

    public AdvancedSearchItem(SearchAdapter adapter, SearchAdapter.ItemType type) {
        adapter.super(null, type);
        owner = adapter;
    }

    @Override
    public final View bindView(View convertView) {
        SearchListItem view = (SearchListItem) convertView;

        // With no recycled row to reuse, a new one is built from the search view's context.
        if (view == null) {
            view = new SearchListItem(owner.searchView.getContext(), null);
        }

        view.title.setTextAppearance(owner.searchView.getContext(), R.style.search_links);
        view.title.setText(owner.searchView.getContext().getString(R.string.advanced_search));

        view.setOnClickListener(new ViewClickListener(8, this));
        return view;
    }
}
