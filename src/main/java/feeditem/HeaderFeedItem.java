package feeditem;

/** The "show more" row that loads the next page on demand (view type -4). */
public final class HeaderFeedItem extends HomeFeedItem {
    public HeaderFeedItem(Object source) {
        super(source);
    }

    @Override
    public int getType() {
        return -4;
    }

    @Override
    public long getId() {
        return -4;
    }
}
