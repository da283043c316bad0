/*
 * Receives the text at the end of an XML element and, by kind, stores it in the shared holder,
 * sets the download-paused flag on the MyLibraryItem held there, or adds a gallery link to the
 * media item being built.
 */
package app.auth;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;
import app.library.MyLibraryCatalog;
import app.library.MyLibraryItem;
import app.reader2.MediaItem;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UrlListTextListener implements EndTextElementListener
{
    public final int kind;
    public final Object target;

    public UrlListTextListener(int kind, Object target)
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
                    ((MyLibraryItem)item).isDownloadPaused = "1".equals(text);
                return;
            default:
                // The default kind creates the link list on first use, replaces each space with
                // %20 and prepends the item's xmlPrefix; for example, prefix "p/" and text "a
                // b.jpg" give "p/a%20b.jpg".
                MediaItem.MediaObjectBuilder mediaObjectBuilder = (MediaItem.MediaObjectBuilder)target;
                if (mediaObjectBuilder.item.galleryLinks == null)
                    mediaObjectBuilder.item.galleryLinks = new ArrayList<>();
                MediaItem mediaItem = mediaObjectBuilder.item;
                mediaItem.galleryLinks.add(mediaItem.xmlPrefix + text.replace(" ", "%20"));
        }
    }
}
