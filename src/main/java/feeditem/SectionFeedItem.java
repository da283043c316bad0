package feeditem;

/**
 * A feed row that stands for one section of the feed (its header card); in a grid it takes a
 * single column like a home feed card.
 */
public class SectionFeedItem extends FeedItem {
    public SectionFeedItem(Object source) {
        super(source);
    }
}
