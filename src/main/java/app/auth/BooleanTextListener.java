/*
 * Receives the text at the end of an XML element and, depending on the kind chosen at
 * construction, either stores the raw text in the shared ErrorCallback holder or copies it onto
 * the MyLibraryItem held there. Kinds other than 0 expect the holder's value to be a MyLibraryItem
 * set by other code, and do nothing while it is null.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class BooleanTextListener implements EndTextElementListener
{
    public final int kind;
    public final ErrorCallback target;

    public BooleanTextListener(ErrorCallback errorCallback, int kind)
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
            {
                ReentrantReadWriteLock catalogLock = MyLibraryCatalog.lock;
                Object item = errorCallback.value;
                // Only the exact text "1" sets the flag; "true", "0" or an empty text all clear
                // it.
                if (item != null)
                    ((MyLibraryItem)item).isSmartFlag = "1".equals(text);
                return;
            }
            // Any kind other than 0 and 1 stores the text unchanged as the item's preview URL.
            default:
            {
                ReentrantReadWriteLock catalogLock = MyLibraryCatalog.lock;
                Object item = errorCallback.value;
                if (item != null)
                    ((MyLibraryItem)item).previewUrl = text;
            }
        }
    }
}
