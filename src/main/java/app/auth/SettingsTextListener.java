/*
 * Callback for the end of an element's text during SAX parsing. Kinds 0 and 1 both store the text
 * in the holder. Other kinds set isPaywalled on the MyLibraryItem held there.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SettingsTextListener implements EndTextElementListener {
    public final int kind;
    public final ErrorCallback holder;

    public SettingsTextListener(ErrorCallback errorCallback, int i) {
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
                this.holder.value = str;
                return;
            default:
                ReentrantReadWriteLock reentrantReadWriteLock = MyLibraryCatalog.lock;
                Object obj = this.holder.value;
                // If no item is current, the text is ignored.
                if (obj != null) {
                    ((MyLibraryItem) obj).isPaywalled = "1".equals(str);
                    return;
                }
                return;
        }
    }
}
