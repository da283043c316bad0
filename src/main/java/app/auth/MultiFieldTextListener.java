/*
 * Callback for the end of an element's text during SAX parsing, with four behaviours chosen by
 * kind. Target is cast differently for each kind. The behaviours are: store the raw text in an
 * ErrorCallback, add a parsed rectangle to the Expunge held there, set isNew on the MyLibraryItem
 * held there, or set the caption on a MediaItem builder's item.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.reader2.IntRect;
import app.reader2.MediaItem;

import com.evsanor.pressreader.android.core.layout.expunges.Expunge;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class MultiFieldTextListener implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public MultiFieldTextListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.kind) {
            case 0:
                ((ErrorCallback) this.target).value = str;
                return;
            case 1:
                ((Expunge) ((ErrorCallback) this.target).value).rects.add(IntRect.parse(str));
                return;
            case 2:
                ErrorCallback errorCallback = (ErrorCallback) this.target;
                ReentrantReadWriteLock reentrantReadWriteLock = MyLibraryCatalog.lock;
                Object obj = errorCallback.value;
                // If no item is current, the text is ignored.
                if (obj != null) {
                    ((MyLibraryItem) obj).isNew = "1".equals(str);
                    return;
                }
                return;
            default:
                ((MediaItem.MediaObjectBuilder) this.target).item.caption = str;
                return;
        }
    }
}
