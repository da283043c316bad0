package app.factory;

/**
 * Shared factory of the CommentMapper (no dependencies): each get() builds a new CommentMapper.
 */
public final class CommentMapperFactory implements dagger.internal.Factory<CommentMapper> {

    public static final class InstanceHolder {
        public static final CommentMapperFactory INSTANCE = new CommentMapperFactory();
    }

    @Override
    public CommentMapper get() {
        return new CommentMapper();
    }
}
