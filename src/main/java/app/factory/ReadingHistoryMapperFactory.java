package app.factory;

/**
 * Shared factory of the ReadingHistoryMapper (no dependencies): each get() builds a new ReadingHistoryMapper.
 */
public final class ReadingHistoryMapperFactory implements dagger.internal.Factory<ReadingHistoryMapper> {

    public static final class InstanceHolder {
        public static final ReadingHistoryMapperFactory INSTANCE = new ReadingHistoryMapperFactory();
    }

    @Override
    public ReadingHistoryMapper get() {
        return new ReadingHistoryMapper();
    }
}
