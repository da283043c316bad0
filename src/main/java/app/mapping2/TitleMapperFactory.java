package app.mapping2;

/** Builds the NorviRen (recent titles) entity mapper; one shared factory. */
public final class TitleMapperFactory implements dagger.internal.Factory<FeedMapper> {

    public static final class InstanceHolder {
        public static final TitleMapperFactory INSTANCE = new TitleMapperFactory();
    }

    @Override
    public FeedMapper get() {
        return new FeedMapper();
    }
}
