/*
 * SAX end-of-text handler that parses a day-only date into the downloader item's expiration date.
 * It acts only when the shared holder is still empty. UtcDateHandler fills that holder with the
 * date it parses.
 */
package app.library;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.access.ErrorCallback;
import logging.Logger;

public final class ParsedDateHandler implements EndTextElementListener {
    public final LibraryItemDownloader downloader;
    public final ErrorCallback ref;

    public ParsedDateHandler(final LibraryItemDownloader downloader, final ErrorCallback ref) {
        this.downloader = downloader;
        this.ref = ref;
    }

    @Override
    public final void end(final String s) {
        this.downloader.getClass();
        // Only used when no UTC timestamp was parsed before
        if (this.ref.value == null) {
            try {
                // The date is parsed with a US locale in the default time zone. On failure the
                // error is logged and the previous expiration date is kept.
                this.downloader.item.expirationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
            }
            catch (ParseException ex) {
                Logger.logError(ex);
            }
        }
    }
}
