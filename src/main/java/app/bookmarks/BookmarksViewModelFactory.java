package app.bookmarks;

import javax.inject.Provider;
import app.bookmarks.BookmarksViewModel;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class BookmarksViewModelFactory implements Provider<BookmarksViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public BookmarksViewModelFactory(Object a, Object b, Object c, Object d, int kind) {
        inputs = new Object[] {a, b, c, d, kind};
    }

    @Override
    public BookmarksViewModel get() {
        return new BookmarksViewModel();
    }
}
