/*
 * A Dagger factory that asks the service factory from its provider to create an IssueApi service
 * on each get().
 */
package app.component;

import network2.ServiceFactory;

/** The favorites Retrofit service (IssueApi) from the graph's service factory. */
public final class RemoteServiceFactory implements dagger.internal.Factory<Object> {
    public final FileLocator module;
    public final javax.inject.Provider<?> clientProvider;

    public RemoteServiceFactory(FileLocator module, javax.inject.Provider<?> clientProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
    }

    @Override
    public Object get() {
        Object service = ((ServiceFactory) clientProvider.get()).create(api.IssueApi.class);
        // checkNotNullFromProvides throws NullPointerException if create returns null, so get()
        // never returns a null service.
        dagger.internal.Preconditions.checkNotNullFromProvides(service);
        return service;
    }
}
