package app.factory;

/**
 * Shared factory of the BookmarkMapper (no dependencies): each get() builds a new BookmarkMapper.
 */
public final class BookmarkMapperFactory implements dagger.internal.Factory<BookmarkMapper> {

    public static final class InstanceHolder {
        public static final BookmarkMapperFactory INSTANCE = new BookmarkMapperFactory();
    }

    @Override
    public BookmarkMapper get() {
        return new BookmarkMapper();
    }
}
