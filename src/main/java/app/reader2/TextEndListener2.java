/*
 * SAX end-of-text handler selected by kind: 0 copies the element text into a TextHolder's existing
 * block, and any other kind stores it as the title of a LibraryItemDownloader's item.
 */
package app.reader2;

import android.sax.EndTextElementListener;

import app.library.LibraryItemDownloader;

public final class TextEndListener2 implements EndTextElementListener {
    public final int kind;

    public final Object target;

    public TextEndListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void end(final String text) {
        // The target must match the kind, or the cast throws a ClassCastException.
        switch (kind) {
            case 0:
                ((TextBlock.TextHolder) target).text.text = text;
                return;
            default:
                ((LibraryItemDownloader) target).item.storedTitle = text;
                return;
        }
    }
}
