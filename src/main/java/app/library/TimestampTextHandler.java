/*
 * SAX end-of-text handler whose mode chooses the action. Mode 0 sets the title of the library item
 * in the holder. Mode 1 counts elements by incrementing an integer in the holder. Any other mode
 * replaces the holder's value with a timestamp parsed as GMT, in epoch milliseconds.
 */
package app.library;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.access.ErrorCallback;
import logging.Logger;

public final class TimestampTextHandler implements EndTextElementListener {
    public final int mode;
    public final ErrorCallback ref;

    public TimestampTextHandler(final ErrorCallback ref, final int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final ErrorCallback ref = this.ref;
        switch (mode) {
            default: {
                try {
                    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    // GMT is set explicitly, so the same text gives the same milliseconds on any
                    // device time zone.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // The holder receives a boxed Long, not a Date.
                    ref.value = simpleDateFormat.parse(s).getTime();
                }
                catch (ParseException ex) {
                    // On parse failure the holder keeps its previous value and the error is only
                    // debug-logged.
                    final Logger.LogPrinter printer = Logger.printer;
                    printer.tag("Auth Services");
                    printer.debug(ex);
                }
                return;
            }
            case 1: {
                // The holder must already hold an Integer. A null value throws when unboxed, and
                // each call adds 1, for example 3 becomes 4.
                ref.value = (int)ref.value + 1;
                return;
            }
            case 0: {
                final Object item = ref.value;
                if (item != null) {
                    ((MyLibraryItem)item).title = s;
                }
                return;
            }
        }
    }
}
