package app.convert;

/**
 * Shared factory of the catalog content mapper (no dependencies): each get() builds a new ContentMapper.
 */
public final class SingletonProvider implements dagger.internal.Factory<ContentMapper> {

    public static final class Holder {
        public static final SingletonProvider instance = new SingletonProvider();
    }

    @Override
    public ContentMapper get() {
        return new ContentMapper();
    }
}
