package app.factories;

import javax.inject.Provider;

import app.api.ApiClient;
import app.di4.AppContainer;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class ApiClientFactory implements Provider<ApiClient> {
    public final Object networkModule;
    public final Provider<?> contextProvider;
    public final Provider<?> networkServiceProvider;
    public final Provider<?> gsonProvider;

    public ApiClientFactory(Object networkModule, Provider<?> contextProvider, Provider<?> networkServiceProvider, Provider<?> gsonProvider) {
        this.networkModule = networkModule;
        this.contextProvider = contextProvider;
        this.networkServiceProvider = networkServiceProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public ApiClient get() {
        // This version's client, the one the app component creates through Retrofit.
        return AppContainer.instance().userSession();
    }
}
