/*
 * Callback for the end of an element's text during SAX parsing. Kind 0 stores the text in the
 * holder. Any other kind sets isLocked on the MyLibraryItem held there.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ToggleTextListener implements EndTextElementListener {
    public final int kind;
    public final ErrorCallback holder;

    public ToggleTextListener(ErrorCallback errorCallback, int i) {
        this.kind = i;
        this.holder = errorCallback;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String str) {
        switch (this.kind) {
            case 0:
                this.holder.value = str;
                return;
            default:
                ReentrantReadWriteLock reentrantReadWriteLock = MyLibraryCatalog.lock;
                Object obj = this.holder.value;
                // Text that arrives while no item is current is dropped.
                if (obj != null) {
                    ((MyLibraryItem) obj).isLocked = "1".equals(str);
                    return;
                }
                return;
        }
    }
}
