/*
 * SAX end-of-text handler that routes element text by mode. Mode 0 appends it to the downloader's
 * expunge task list. Any other mode sets it as a PDF issue's label. The target must match the
 * mode's cast.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class LibraryTextHandler implements EndTextElementListener {
    public final int mode;
    public final Object target;

    public LibraryTextHandler(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void end(final String s) {
        final int mode = this.mode;
        final Object target = this.target;
        switch (mode) {
            // Every nonzero mode treats the target as a PdfIssue, so a mismatched target throws
            // ClassCastException.
            default: {
                ((PdfIssue)target).label = s;
                return;
            }
            case 0: {
                ((LibraryItemDownloader)target).expungesTask.items.add(s);
                return;
            }
        }
    }
}
