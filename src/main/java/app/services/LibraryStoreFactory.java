package app.services;

import javax.inject.Provider;
import app.library.LibraryStore;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class LibraryStoreFactory implements Provider<LibraryStore> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public LibraryStoreFactory(Object a) {
        inputs = new Object[] {a};
    }

    @Override
    public LibraryStore get() {
        return new LibraryStore();
    }

    public static LibraryStoreFactory create(Object accountService) {
        return new LibraryStoreFactory(accountService);
    }
}
