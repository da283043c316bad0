/*
 * ValueListener is a SAX end-text listener whose type chooses the target. Type 0 sets the
 * webViewUrl of the builder's current item, and any other type sets isMarkedForDelete on the
 * MyLibraryItem held in an ErrorCallback's value.
 */
package app.reader2;

import android.sax.EndTextElementListener;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

public final class ValueListener implements EndTextElementListener {

    public final int type;
    public final Object target;

    public ValueListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void end(String text) {
        int cases = type;
        Object target = this.target;
        switch (cases) {
            case 0: {
                MediaItem.MediaObjectBuilder builder = (MediaItem.MediaObjectBuilder) target;

                builder.item.webViewUrl = text.replace(" ", "%20");
                if (!builder.item.webViewUrl.startsWith("http")) {
                    builder.item.webViewUrl = "http://" + builder.item.webViewUrl;
                }
                return;
            }
            default: {
                ErrorCallback errorCallback = (ErrorCallback) target;

                ReentrantReadWriteLock lock = MyLibraryCatalog.lock;

                MyLibraryItem item = (MyLibraryItem) errorCallback.value;
                // A null value does nothing. Only the exact text "1" marks the item, so "true" or
                // " 1" set the flag to false.
                if (item != null) {
                    item.isMarkedForDelete = "1".equals(text);
                }
                return;

            }
        }
    }
}
