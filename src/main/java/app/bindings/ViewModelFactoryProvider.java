package app.bindings;

import java.util.Map;
import javax.inject.Provider;

import app.di4.ViewModelFactory;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class ViewModelFactoryProvider {
    private ViewModelFactoryProvider() {
    }

    /** A ViewModelFactory over the map of screen-model providers that the given provider builds. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Provider<ViewModelFactory> create(Provider<? extends Map> viewModelProviders) {
        return () -> new ViewModelFactory(viewModelProviders.get());
    }
}
