package feeditems;

import feeditem.HomeFeedItem;
import hub.items.GroupHubItem;

/** A home feed row around a composite block of articles; its view type is the block type. */
public final class GroupFeedItem extends HomeFeedItem {
    public GroupFeedItem(GroupHubItem group) {
        super(group);
    }
}
