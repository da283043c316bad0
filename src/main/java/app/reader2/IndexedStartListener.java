/*
 * Handles a SAX element start in one of two ways chosen by index: 0 gives the builder target a
 * fresh MediaItem, and any other index stores the element's PageNumber attribute.
 */
package app.reader2;

import android.sax.StartElementListener;

import app.access.ErrorCallback;

import org.xml.sax.Attributes;

public final class IndexedStartListener implements StartElementListener {

    public final int index;
    public final Object target;

    public IndexedStartListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    /**
     * @see android.sax.StartElementListener#start(org.xml.sax.Attributes)
     */
    @Override
    public final void start(Attributes a) {
        // The index decides the cast, so the target must match it or a ClassCastException is
        // thrown.
        switch (index) {
            case 0:
                ((MediaItem.MediaObjectBuilder)target).item = new MediaItem();
                break;
            default:
                ((ErrorCallback)target).value = Integer.valueOf(a.getValue("PageNumber"));
                break;
        }
    }
}
