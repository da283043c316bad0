package app.reader2;

import android.sax.EndTextElementListener;

/**
 * End-of-text handler. Kind 0 stores a thumbnail URL on the media item and starts loading it;
 * kind 1 stores the media object's layout rectangle.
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

            case 1: {
                // The media object's rect element: its layout rectangle on the page.
                ((MediaItem.MediaObjectBuilder) target).item.layoutRect = IntRect.parse(text);
                break;
            }

            default: {
                // Nothing to do for other element kinds.
                break;
            }
        }
    }
}
