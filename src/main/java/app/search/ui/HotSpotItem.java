/*
 * Shows one hot spot's title in the HotSpots section and hands this row plus its HotSpotInfo to a
 * FlowClickListener.
 */
package app.search.ui;

import android.view.View;

import com.evsanor.pressreader.android.core.mirovik.model.HotSpotInfo;
import com.evsanor.pressreader.android.search.SearchListItem;

import flow.FlowClickListener;

public final class HotSpotItem extends SearchAdapter.SearchItem {

    public final SearchAdapter owner;

    public HotSpotItem(SearchAdapter adapter, Object value, SearchAdapter.ItemType type) {
        adapter.super(value, type);
        owner = adapter;
    }

    @Override
    public final View bindView(View convertView) {
        SearchListItem view = (SearchListItem) convertView;
        if (view == null) {
            view = new SearchListItem(owner.searchView.getContext(), null);
        }

        // data comes from searchResults.data.hotSpots, so it must be a HotSpotInfo or the cast
        // throws.
        HotSpotInfo item = (HotSpotInfo) data;
        String title = item.title;
        view.title.setText(title);

        view.setOnClickListener(new FlowClickListener(2, this, item));
        return view;
    }
}
