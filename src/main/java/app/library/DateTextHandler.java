/*
 * SAX end-of-text handler whose mode picks what happens to the element text. Mode 0 parses the
 * text as a day-only date into the expiration date of the library item held in the shared holder.
 * Every other mode overwrites the holder's value with the raw text.
 */
package app.library;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.access.ErrorCallback;
import logging.Logger;

public final class DateTextHandler implements EndTextElementListener {
    public final int mode;
    public final ErrorCallback ref;

    public DateTextHandler(final ErrorCallback ref, final int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final ErrorCallback ref = this.ref;
        switch (mode) {
            default: {
                // Modes other than 0 and 1 behave like mode 1, replacing whatever the holder held.
                ref.value = s;
                return;
            }
            case 1: {
                ref.value = s;
                return;
            }
            case 0: {
                // The holder must already contain a MyLibraryItem, or the cast throws.
                try {
                    ((MyLibraryItem)ref.value).expirationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
                }
                catch (ParseException ex) {
                    // If parsing fails, the error is logged and the item's previous expiration
                    // date stays unchanged.
                    Logger.logError(ex);
                }
                return;
            }
        }
    }
}
