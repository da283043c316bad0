/*
 * A Dagger factory that creates an ArchiveApi service from the network2 service factory its
 * provider yields, once per get().
 */
package app.component;

/** The issues archive Retrofit service (ArchiveApi) from the graph's service factory. */
public final class ServiceFactory implements dagger.internal.Factory<Object> {
    public final FileLocator module;
    public final javax.inject.Provider<?> clientProvider;
    public final int kind;

    public ServiceFactory(FileLocator module, javax.inject.Provider<?> clientProvider, int kind) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        // The name is fully qualified because this class is also called ServiceFactory. kind is
        // not read, so every instance creates ArchiveApi.
        Object service = ((network2.ServiceFactory) clientProvider.get()).create(api.ArchiveApi.class);
        dagger.internal.Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
