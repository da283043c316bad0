package feeditem;

/** The full-screen loading row of a feed that has nothing to show yet (view type -3). */
public final class EmptyFeedItem extends LoadingFeedItem {
    public EmptyFeedItem(Object source) {
        super(source);
    }

    @Override
    public int getType() {
        return -3;
    }

    @Override
    public long getId() {
        return -3;
    }
}
