package app.component;

import network2.ServiceFactory;

/**
 * A catalog Retrofit service from the graph's service factory (apiClientProvider): kind 0 the
 * catalog categories API (publications remote data source), kind 1 the featured service (featured
 * remote data source).
 */
public final class ApiServiceFactory implements dagger.internal.Factory<Object> {
    public final FileLocator module;
    public final javax.inject.Provider<?> clientProvider;
    public final int kind;

    public ApiServiceFactory(FileLocator module, javax.inject.Provider<?> clientProvider, int kind) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.kind = kind;
    }

    @Override
    public Object get() {
        ServiceFactory factory = (ServiceFactory) clientProvider.get();
        Object service = kind == 0 ? factory.create(api.CategoryApi.class) : factory.create(api.FeaturedService.class);
        dagger.internal.Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
