package feeditem;

/** The loading footer under a page that is still being fetched (view type -2). */
public class LoadingFeedItem extends HomeFeedItem {
    public LoadingFeedItem(Object source) {
        super(source);
    }

    @Override
    public int getType() {
        return -2;
    }

    @Override
    public long getId() {
        return -2;
    }
}
