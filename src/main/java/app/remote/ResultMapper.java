/*
 * RxJava mapping function whose mode selects one of three conversions, each using the context
 * object given at construction.
 */
package app.remote;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;

import comments.CommentsThread;
import app.library.MyLibraryItem;
import app.reader2.IssueLayout;

public final class ResultMapper implements io.reactivex.functions.Function {
    public final int mode;
    public final Object context;

    public ResultMapper(int mode, Object context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object apply(Object value) {
        int mode = this.mode;
        Object context = this.context;
        switch (mode) {
            case 0:
                // Mode 0 builds a CommentsThread and loads it from the JSON object, with the
                // service as context.
                Service service = (Service) context;
                JsonElement jsonElement = (JsonElement) value;
                CommentsThread commentsThread = new CommentsThread();
                commentsThread.load(service, jsonElement.getAsJsonObject());
                return commentsThread;
            case 1:
                // Mode 1 turns the string into a direct link through PageSetRequests.
                return PageSetRequests.getDirectLink((Service) context, (String) value);
            default:
                // Any other mode reloads page sets on the item's article store, when one exists,
                // and passes the string through unchanged.
                MyLibraryItem myLibraryItem = (MyLibraryItem) context;
                String result = (String) value;
                IssueLayout issueLayout = myLibraryItem.articleStore;
                if (issueLayout != null) {
                    issueLayout.loadPageSets(null);
                }
                return result;
        }
    }
}
