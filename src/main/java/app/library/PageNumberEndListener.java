/*
 * Writes the element's text, parsed as an integer, into the item's issueNumber. Text that is not
 * an integer throws NumberFormatException.
 */
package app.library;

import android.sax.EndTextElementListener;

public final class PageNumberEndListener implements EndTextElementListener {
    public final LibraryItemDownloader loader;
    public final boolean changed;

    public PageNumberEndListener(LibraryItemDownloader loader2) {
        this.loader = loader2;
        this.changed = false;
    }

    @Override // android.sax.EndTextElementListener
    public final void end(String body) {
        // The previous number is kept to compare with the parsed one.
        int oldNumber = this.loader.item.issueNumber;
        this.loader.item.issueNumber = Integer.parseInt(body);
        if (this.changed && oldNumber != this.loader.item.issueNumber) {
            this.loader.resetDownload();
        }
    }
}
