package app.favorites;

import javax.inject.Provider;
import app.favorites.FavoritesViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class FavoritesViewModelFactory implements Provider<FavoritesViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public FavoritesViewModelFactory() {
        inputs = new Object[] {};
    }

    @Override
    public FavoritesViewModel get() {
        return new FavoritesViewModel();
    }

    public static final class InstanceHolder {
        public static final FavoritesViewModelFactory INSTANCE = new FavoritesViewModelFactory();
    }
}
