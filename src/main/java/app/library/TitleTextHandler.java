/*
 * SAX end-of-text handler that routes element text by mode. Mode 0 appends it to the downloader's
 * text task list. Any other mode sets a PDF issue's cover URL.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class TitleTextHandler implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public TitleTextHandler(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final Object target = this.target;
        switch (mode) {
            default: {
                ((PdfIssue)target).coverUrl = s;
                return;
            }
            // Each call adds one entry, so repeated elements accumulate in order.
            case 0: {
                ((LibraryItemDownloader)target).textTask.items.add(s);
                return;
            }
        }
    }
}
