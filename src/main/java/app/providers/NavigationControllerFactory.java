package app.providers;

import javax.inject.Provider;

import app.nav.AppNavigator;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer): the router the component holds. */
public final class NavigationControllerFactory implements Provider<AppNavigator> {
    public final Object publicationsRepositoryProvider;
    public final Provider<?> routerProvider;

    public NavigationControllerFactory(Object publicationsRepositoryProvider, Provider<?> routerProvider) {
        this.publicationsRepositoryProvider = publicationsRepositoryProvider;
        this.routerProvider = routerProvider;
    }

    @Override
    public AppNavigator get() {
        return (AppNavigator) routerProvider.get();
    }
}
