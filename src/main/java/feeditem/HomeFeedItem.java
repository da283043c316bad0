package feeditem;

import hub.items.HubEntry;

/**
 * A home feed row: its hub entry, how many grid columns it spans (1 or 2) and its card style
 * (0 for the default card).
 */
public class HomeFeedItem extends FeedItem {
    public int span = 1;
    public int style;

    public HomeFeedItem(Object source) {
        super(source);
    }

    public final HubEntry getEntry() {
        return (HubEntry) source;
    }

    public final void setSpan(int span) {
        this.span = span;
    }
}
