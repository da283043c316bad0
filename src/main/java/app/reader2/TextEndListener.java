package app.reader2;

import android.sax.EndTextElementListener;

/**
 * End-of-text handler. Only kind 0 acts: it stores a thumbnail URL on the media item and starts
 * loading it.
 */
public final class TextEndListener
        implements EndTextElementListener {

    public final int kind;
    public final Object target;

    public TextEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(String text) {

        switch (kind) {

            case 0: {

                MediaItem.MediaObjectBuilder builder =
                        (MediaItem.MediaObjectBuilder) target;

                // Spaces are percent-encoded, so "a b.jpg" becomes "a%20b.jpg".
                builder.item.thumbnailUrl =
                        text.replace(" ", "%20");

                // The load path is xmlPrefix plus the encoded name.
                MediaItem.loadBitmap(
                        builder.item.xmlPrefix
                                + builder.item.thumbnailUrl
                );
                break;
            }

            default: {
                // Nothing to do for other element kinds.
                break;
            }
        }
    }
}
