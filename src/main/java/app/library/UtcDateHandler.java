/*
 * SAX end-of-text handler that parses a UTC timestamp with milliseconds into the downloader item's
 * expiration date. It also records that date in the shared holder. ParsedDateHandler checks the
 * holder and skips its day-only fallback once this value is set.
 */
package app.library;

import android.sax.EndTextElementListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.access.ErrorCallback;
import logging.Logger;

public final class UtcDateHandler implements EndTextElementListener {
    public final LibraryItemDownloader downloader;
    public final ErrorCallback ref;

    public UtcDateHandler(final LibraryItemDownloader downloader, final ErrorCallback ref) {
        this.downloader = downloader;
        this.ref = ref;
    }

    @Override
    public final void end(final String s) {
        final ErrorCallback ref = this.ref;
        final LibraryItemDownloader downloader = this.downloader;
        downloader.getClass();
        try {
            // The trailing Z is matched as a literal, so only this exact shape parses; an offset
            // such as +01:00 fails.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            downloader.item.expirationDate = simpleDateFormat.parse(s);
            // The holder is set only after a successful parse, so a failure leaves the fallback
            // path enabled.
            ref.value = downloader.item.expirationDate;
        }
        catch (ParseException ex) {
            // The previous expiration date and the holder stay unchanged when parsing fails.
            Logger.logError(ex);
        }
    }
}
