package feeditem;

import hub.items.HubEntry;

/**
 * A row of a feed adapter around its source: a hub entry, or a card/block the row shows. The
 * view type and stable id come from a hub entry source; other sources give 0.
 */
public class FeedItem {
    public final Object source;

    /** Layout state a feed adapter marks the row with (SearchResultsArticlesAdapter: 1 grid, 2 list). */
    public int state;

    public FeedItem(Object source) {
        this.source = source;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return source instanceof HubEntry ? ((HubEntry) source).getType() : 0;
    }

    public long getId() {
        return source instanceof HubEntry ? ((HubEntry) source).getItemId() : 0;
    }
}
