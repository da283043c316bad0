package app.queries;

import com.evsanor.pressreader.android.core.ServiceManager;
import javax.inject.Provider;

import app.comments.CommentsViewModel;
import app.library.MyLibraryCatalog;

/** A factory of the app component graph AppComponent2 (another version's graph, built at start by AppInitializer). */
public final class QueryFactory implements Provider<CommentsViewModel> {
    /** The providers and modules it was built from, in the constructor's order. */
    public final Object[] inputs;

    public QueryFactory(Object a, Object b, int kind) {
        inputs = new Object[] {a, b, kind};
    }

    @Override
    public CommentsViewModel get() {
        return new CommentsViewModel();
    }

    /** The library catalog of the services that the service manager provider hands out. */
    public static Provider<MyLibraryCatalog> create(Object libraryStoreProvider, Provider<?> serviceManagerProvider) {
        return () -> new MyLibraryCatalog((ServiceManager) serviceManagerProvider.get());
    }
}
