/*
 * Uploads a book's bookmarks or highlights to the current service as JSON. Each post method
 * serializes the list with the shared Gson from GsonProvider. It then builds a ServiceRequest
 * against the current service, using the URL from getToken and the path
 * v1/books/{bookId}/bookmarks or v1/books/{bookId}/highlights, and executes it. The resulting
 * Single is mapped through a result handler that differs between the two endpoints.
 */
package app.annotations;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.net.ServiceRequest;

import java.lang.reflect.Type;

import app.actions2.IndexedConsumer;
import app.books3.TypedResultCaster;
import app.cleanup.GsonProvider;
import app.resources.ResourceType;
import app.sync.BookBookmarks;
import app.sync.BookHighlights;

import io.reactivex.internal.operators.single.SingleMap;
import io.reactivex.Single;
public final class AnnotationApi {
    public final ServiceManager coreApp;
    public final Gson gson;

    public AnnotationApi(ServiceManager serviceManager, Gson gson) {
        this.coreApp = serviceManager;
        this.gson = gson;
    }

    /**
     * Returns the pending URL of BOOK_USERS_SERVICES, or an empty string when that is null, so
     * ServiceRequest never receives null from here.
     */
    public static String getToken() {
        String url = ResourceType.BOOK_USERS_SERVICES.getPendingUrl();
        if (url == null) {
            url = "";
        }
        return url;
    }

    public final Single<Object> postBookmarks(int bookId, BookBookmarks bookmarks) {

        // Passing an explicit list Type to toJson makes Gson serialize the bookmarks by that
        // declared type instead of the list's runtime class.
        Type t = new BookmarksListType().getType();

        String json = GsonProvider.INSTANCE.getGson().toJson(bookmarks.getBookmarks(), t);

        final ServiceRequest request = new ServiceRequest(coreApp.getCurrentService(), getToken(), "v1/books/" + bookId + "/bookmarks");
        request.body = json;

        Single single = request.execute();

        // The raw response is mapped with EmptyResultHandler, whereas postHighlights maps through
        // ResultSink, so the two endpoints can emit different values.
        return new SingleMap<>(single, new TypedResultCaster(2, EmptyResultHandler.INSTANCE));
    }

    public final Single<Object> postHighlights(int bookId, BookHighlights highlights) {

        Type t = new HighlightsListType().getType();

        String json = GsonProvider.INSTANCE.getGson().toJson(highlights.getHighlights(), t);

        final ServiceRequest request = new ServiceRequest(coreApp.getCurrentService(), getToken(), "v1/books/" + bookId + "/highlights");
        request.body = json;

        Single single = request.execute();

        return new SingleMap<>(single, new IndexedConsumer(2, (kotlin.jvm.functions.Function1) ResultSink.INSTANCE));
    }
}
