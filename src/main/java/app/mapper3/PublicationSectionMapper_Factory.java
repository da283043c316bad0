package app.mapper3;

/**
 * Shared factory of PublicationSectionMapper (no dependencies): every get() builds a new mapper.
 */
public final class PublicationSectionMapper_Factory implements dagger.internal.Factory<PublicationSectionMapper> {

    public static final class InstanceHolder {
        public static final PublicationSectionMapper_Factory INSTANCE = new PublicationSectionMapper_Factory();
    }

    @Override
    public final PublicationSectionMapper get() {
        return new PublicationSectionMapper();
    }
}
