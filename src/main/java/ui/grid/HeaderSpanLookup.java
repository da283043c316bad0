/*
 * Span lookup in which home, section and footer feed items take one column and every other item
 * takes the full span count.
 */
package ui.grid;

import androidx.recyclerview.widget.GridLayoutManager;

import app.feed2.HomeFeedAdapter;

import feeditem.FeedItem;
import feeditem.FooterFeedItem;
import feeditem.HomeFeedItem;
import feeditem.SectionFeedItem;

public final class HeaderSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final int spanCount;
    public final HomeFeedAdapter adapter;

    public HeaderSpanLookup(HomeFeedAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        FeedItem item = adapter.getItem(position);
        // With spanCount 3, a SectionFeedItem spans 1 column and any other item type spans all 3.
        return item instanceof HomeFeedItem || item instanceof SectionFeedItem || item instanceof FooterFeedItem ? 1 : spanCount;
    }
}
