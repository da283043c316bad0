package app.mapping2;

/**
 * Shared factory of the catalog publication mapper (no dependencies): each get() builds a new ArticleMapper.
 */
public final class ItemMapperFactory implements dagger.internal.Factory<ArticleMapper> {

    public static final class InstanceHolder {
        public static final ItemMapperFactory INSTANCE = new ItemMapperFactory();
    }

    @Override
    public ArticleMapper get() {
        return new ArticleMapper();
    }
}
