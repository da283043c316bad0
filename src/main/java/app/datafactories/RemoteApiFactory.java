/*
 * Makes a fresh RemoteApi on every get() from whatever apiClientProvider supplies. Module and kind
 * are kept as public fields, but get() does not use them.
 */
package app.datafactories;

/** Builds ServiceModule's RemoteApi from the API client provider. */
public final class RemoteApiFactory implements dagger.internal.Factory<app.remoteapi.RemoteApi> {
    public final Object module;
    public final javax.inject.Provider<?> apiClientProvider;
    public final int kind;

    public RemoteApiFactory(Object module, javax.inject.Provider<?> apiClientProvider, int kind) {
        this.module = module;
        this.apiClientProvider = apiClientProvider;
        this.kind = kind;
    }

    @Override
    public app.remoteapi.RemoteApi get() {
        // Nothing is cached here, so repeated calls give separate instances.
        return new app.remoteapi.RemoteApi(apiClientProvider.get());
    }
}
