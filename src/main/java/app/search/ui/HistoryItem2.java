/*
 * Shows one past search query in the History section and passes both this row and its HistoryItem
 * to the click listener.
 */
package app.search.ui;

import android.view.View;

import com.evsanor.pressreader.android.search.SearchListItem;

import app.nav.ActionClickListener;

public final class HistoryItem2 extends SearchAdapter.SearchItem {

    public final SearchAdapter owner;

    public HistoryItem2(SearchAdapter adapter, Object value, SearchAdapter.ItemType type) {
        adapter.super(value, type);
        owner = adapter;
    }

    @Override
    public final View bindView(View convertView) {
        SearchListItem view = (SearchListItem) convertView;

        if (view == null) {
            view = new SearchListItem(owner.searchView.getContext(), null);
        }
        // SearchAdapter stores a HistoryItem in data for History rows; any other type here would
        // throw ClassCastException.
        HistoryItem item = (HistoryItem) data;
        String title = item.query;

        view.title.setText(title);

        view.setOnClickListener(new ActionClickListener(3, this, item));
        return view;
    }
}
