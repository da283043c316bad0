/*
 * Receives the text at the end of an XML element and, by kind, stores it raw in the shared holder,
 * sets the sample flag on the MyLibraryItem held there, or stores it in the holder parsed as an
 * int.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class FlagTextListener implements EndTextElementListener
{
    public final int kind;
    public final ErrorCallback target;

    public FlagTextListener(ErrorCallback errorCallback, int kind)
    {
        this.kind = kind;
        this.target = errorCallback;
    }

    @Override
    public final void end(String text)
    {
        int kind = this.kind;
        ErrorCallback errorCallback = this.target;
        switch (kind)
        {
            case 0:
                errorCallback.value = text;
                return;
            case 1:
                ReentrantReadWriteLock catalogLock = MyLibraryCatalog.lock;
                Object item = errorCallback.value;
                if (item != null)
                    ((MyLibraryItem)item).isSample = "1".equals(text);
                return;
            default:
                // Other kinds replace the holder's value with the parsed int, for example "42"
                // becomes Integer 42; non-numeric or space-padded text throws
                // NumberFormatException.
                errorCallback.value = Integer.parseInt(text);
        }
    }
}
