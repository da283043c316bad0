/*
 * SAX end-of-text handler that sets fields of the library item in the shared holder. Mode 0 parses
 * the radio state as an integer. Any other mode sets the smart flag. A null holder skips both.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;

public final class TextHandlerE implements EndTextElementListener {
    public final int mode;
    public final ErrorCallback ref;

    public TextHandlerE(final ErrorCallback ref, final int mode) {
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
                // Boolean.parseBoolean ignores case and yields false for anything other than
                // "true", including null.
                if (item != null) {
                    ((MyLibraryItem)item).enableSmartFlag = Boolean.parseBoolean(s);
                }
                return;
            }
            case 0: {
                final Object item = ref.value;
                // Whitespace is stripped before parsing, so " 2\n" gives 2. Non-numeric text still
                // throws NumberFormatException.
                if (item != null) {
                    ((MyLibraryItem)item).radioState = Integer.parseInt(s.replaceAll("\\s", ""));
                }
                return;
            }
        }
    }
}
