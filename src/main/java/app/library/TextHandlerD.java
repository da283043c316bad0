/*
 * SAX end-of-text handler that fills numeric and title fields of the library item in the shared
 * holder. Mode 0 sets a fallback title. Any other mode sets the page count. A null holder makes
 * either mode a no-op.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;

public final class TextHandlerD implements EndTextElementListener {
    public final int mode;
    public final ErrorCallback ref;

    public TextHandlerD(final ErrorCallback ref, final int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final ErrorCallback ref = this.ref;
        switch (mode) {
            default: {
                final Object item = ref.value;
                // Integer.parseInt throws NumberFormatException for non-numeric text, including
                // surrounding whitespace, and that exception is not caught here.
                if (item != null) {
                    ((MyLibraryItem)item).pageCount = Integer.parseInt(s);
                }
                return;
            }
            case 0: {
                final Object item = ref.value;
                // Every whitespace character is removed, so "a b\tc" becomes "abc".
                if (item != null) {
                    ((MyLibraryItem)item).fallbackTitle = s.replaceAll("\\s", "");
                }
                return;
            }
        }
    }
}
