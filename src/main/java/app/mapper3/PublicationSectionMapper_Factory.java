package app.mapper3;

/** The shared factory of the stateless PublicationSectionMapper (the catalog and category view model factories take it from INSTANCE). */
public final class PublicationSectionMapper_Factory implements dagger.internal.Factory<PublicationSectionMapper> {
    @Override
    public PublicationSectionMapper get() {
        return new PublicationSectionMapper();
    }

    public static final class InstanceHolder {
        public static final PublicationSectionMapper_Factory INSTANCE = new PublicationSectionMapper_Factory();
    }
}
