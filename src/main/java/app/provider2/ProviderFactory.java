package app.provider2;

public final class ProviderFactory implements dagger.internal.Factory {
    public static final class ProviderHolder {
        /**
         * The nested holder delays creating the shared factory until first use.
         */
        public static final ProviderFactory instance = new ProviderFactory();
    }

    @Override
    public final Object get() {
        // Each call builds a new IssueInfoLocalDtoMapper; only the factory is shared.
        return new IssueInfoLocalDtoMapper();
    }
}
