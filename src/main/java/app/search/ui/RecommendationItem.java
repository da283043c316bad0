/*
 * Shows one recommended search term in the Recommendations section; the term text becomes the row
 * title, and the SearchTerm goes to the click handler.
 */
package app.search.ui;

import android.view.View;

import com.evsanor.pressreader.android.search.SearchListItem;

import app.flow2.ClickHandler;
import app.remote.SearchApi;

public final class RecommendationItem extends SearchAdapter.SearchItem {

    public final SearchAdapter owner;

    public RecommendationItem(SearchAdapter adapter, Object value, SearchAdapter.ItemType type) {
        adapter.super(value, type);
        owner = adapter;
    }

    @Override
    public final View bindView(View convertView) {
        SearchListItem view = (SearchListItem) convertView;
        if (view == null) {
            view = new SearchListItem(owner.searchView.getContext(), null);
        }

        // data comes from searchResults.data.recommendations, so it is cast to
        // SearchApi.SearchTerm.
        SearchApi.SearchTerm item = (SearchApi.SearchTerm) data;
        String title = item.term;
        view.title.setText(title);

        view.setOnClickListener(new ClickHandler(3, this, item));
        return view;
    }
}
