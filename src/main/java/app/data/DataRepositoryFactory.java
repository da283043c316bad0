package app.data;

import app.bookcache.BooksRepository;
import app.component.AppComponent;
import app.component.ComponentHolder;

import javax.inject.Provider;

/**
 * AppComponent2's data repository (another version's graph, built at start by AppInitializer): the books
 * repository of this version's graph (app.component.AppComponent's accountRepositoryFactory), read when
 * get() runs, since AppInitializer builds that graph after this one.
 */
public final class DataRepositoryFactory implements Provider<BooksRepository> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public DataRepositoryFactory(Object a, Object b, Object c) {
        inputs = new Object[] {a, b, c};
    }

    @Override
    public BooksRepository get() {
        return (BooksRepository) ((AppComponent) ComponentHolder.Singleton.instance).accountRepositoryFactory.get();
    }
}
