/*
 * Builds the clear-history row, which SearchAdapter adds after the history entries only when
 * history is non-empty and the network is up; its link-styled title and click listener follow the
 * same pattern as the advanced-search row.
 */
package app.search.ui;

import android.view.View;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.search.SearchListItem;

import app.actions2.ViewActionListener;

public final class ClearHistoryItem extends SearchAdapter.SearchItem {

    public final SearchAdapter owner;

    public ClearHistoryItem(SearchAdapter adapter, SearchAdapter.ItemType type) {
        adapter.super(null, type);
        owner = adapter;
    }

    @Override
    public final View bindView(View convertView) {
        SearchListItem view = (SearchListItem) convertView;

        // A null convertView means nothing can be recycled, so a fresh row is created.
        if (view == null) {
            view = new SearchListItem(owner.searchView.getContext(), null);
        }

        view.title.setTextAppearance(owner.searchView.getContext(), R.style.search_links);
        view.title.setText(owner.searchView.getContext().getString(R.string.clear_history));

        view.setOnClickListener(new ViewActionListener(8, this));
        return view;
    }
}
