/*
 * Handles an element's text when it ends; kind 0 targets a ParseState, kind 1 a
 * LibraryItemDownloader and any other kind a PdfIssue.
 */
package app.xml;

import android.sax.EndTextElementListener;

import app.library.LibraryItemDownloader;
import app.library.MyLibraryItem;
import app.library.PdfIssue;
import app.reader2.IntRect;

public final class TextEndListener2 implements EndTextElementListener {
    public final int kind;
    public final Object target;

    public TextEndListener2(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void end(final String body) {

        switch (kind) {
            case 0: {
                ParseState state = (ParseState) target;
                IntRect rect = IntRect.parse(body);
                if (rect != null) {
                    // Needs the current article's pageRect already set, as PageNumberListener
                    // does; null parses are skipped.
                    state.articleInfo.pageRect.rect = rect;
                }
                return;
            }
            case 1: {
                LibraryItemDownloader downloader = (LibraryItemDownloader) target;
                // Only these two exact strings report a failure; any other text is ignored.
                if ("ActivationFailed".equals(body) || "ServerError".equals(body)) {
                    downloader.listener.onDownloadFailed();
                }
                return;
            }
            default: {
                MyLibraryItem item = (PdfIssue) target;
                // Non-numeric or blank text throws NumberFormatException.
                item.version = Integer.parseInt(body);
                return;
            }
        }
    }
}
