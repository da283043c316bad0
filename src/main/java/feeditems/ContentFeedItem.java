package feeditems;

import feeditem.HomeFeedItem;
import hub.items.ContentHubItem;

/** A home feed row around a content entry (a page set or publication card). */
public final class ContentFeedItem extends HomeFeedItem {
    public ContentFeedItem(ContentHubItem entry) {
        super(entry);
    }
}
