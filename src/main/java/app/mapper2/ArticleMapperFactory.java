package app.mapper2;

/**
 * Provides the book-to-title mapper; it has no dependencies, so one shared factory serves every
 * caller.
 */
public final class ArticleMapperFactory implements dagger.internal.Factory<ArticleMapper> {

    public static final class InstanceHolder {
        public static final ArticleMapperFactory INSTANCE = new ArticleMapperFactory();
    }

    @Override
    public ArticleMapper get() {
        return new ArticleMapper();
    }
}
