/*
 * SAX end-of-text handler that sets fields of the library item in the shared holder. Mode 0 sets
 * the radio flag. Any other mode sets the supplement URL. A null holder makes both no-ops.
 */
package app.library;

import android.sax.EndTextElementListener;

import app.access.ErrorCallback;

public final class TextHandlerG implements EndTextElementListener {
    public final int mode;
    public final ErrorCallback ref;

    public TextHandlerG(final ErrorCallback ref, final int mode) {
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
                if (item != null) {
                    ((MyLibraryItem)item).supplementUrl = s;
                }
                return;
            }
            case 0: {
                final Object item = ref.value;
                // The radio flag is true only for the exact text "1"; "true" or " 1" give false.
                if (item != null) {
                    ((MyLibraryItem)item).isRadioFlag = "1".equals(s);
                }
                return;
            }
        }
    }
}
