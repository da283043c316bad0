/*
 * Receives the text at the end of an XML element and, by kind, stores it in the shared holder,
 * sets the synced flag on the MyLibraryItem held there, or sets the radio state of a downloader's
 * item.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.LibraryItemDownloader;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class ReverseFlagListener implements EndTextElementListener
{
    public final int kind;
    public final Object target;

    public ReverseFlagListener(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String text)
    {
        int kind = this.kind;
        Object target = this.target;
        switch (kind)
        {
            case 0:
                ((ErrorCallback)target).value = text;
                return;
            case 1:
                ErrorCallback errorCallback = (ErrorCallback)target;
                ReentrantReadWriteLock catalogLock = MyLibraryCatalog.lock;
                Object item = errorCallback.value;
                if (item != null)
                    ((MyLibraryItem)item).isSynced = "1".equals(text);
                return;
            default:
                ((LibraryItemDownloader)target).item.radioState = Boolean.parseBoolean(text) ? 0 : 1;
        }
    }
}
