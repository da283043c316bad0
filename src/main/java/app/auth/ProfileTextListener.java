/*
 * Callback for the end of an element's text during SAX parsing. Kind 0 stores the text in the
 * holder. Kind 1 sets isAudioFlag on the MyLibraryItem held there. Other kinds set that item's
 * folderName.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ProfileTextListener implements EndTextElementListener {
    public final int kind;
    public final ErrorCallback holder;

    public ProfileTextListener(ErrorCallback errorCallback, int i) {
        this.kind = i;
        this.holder = errorCallback;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.kind) {
            case 0:
                this.holder.value = str;
                return;
            case 1:
                ReentrantReadWriteLock reentrantReadWriteLock = MyLibraryCatalog.lock;
                Object obj = this.holder.value;
                // If no item is current, the text is ignored.
                if (obj != null) {
                    ((MyLibraryItem) obj).isAudioFlag = "1".equals(str);
                    return;
                }
                return;
            default:
                ReentrantReadWriteLock reentrantReadWriteLock2 = MyLibraryCatalog.lock;
                Object obj2 = this.holder.value;
                // Same rule as above: with no current item, the text is dropped.
                if (obj2 != null) {
                    ((MyLibraryItem) obj2).folderName = str.replaceAll("\\s", "");
                    return;
                }
                return;
        }
    }
}
