/*
 * At the end of a media element, calls MediaItem.loadThumbnail on the builder's current item and
 * then builder.addItem, in that order.
 */
package app.reader2;

import android.sax.EndElementListener;

public final class CompleteListener implements EndElementListener {

    public final MediaItem.MediaObjectBuilder builder;

    public CompleteListener(MediaItem.MediaObjectBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void end() {
        MediaItem.MediaObjectBuilder builder = this.builder;
        MediaItem.loadThumbnail(builder.item);
        builder.addItem();
    }

}
