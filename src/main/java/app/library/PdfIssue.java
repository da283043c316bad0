package app.library;

import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.Single;
import app.reader2.IssueLayout;
import io.reactivex.schedulers.Schedulers;
import java.io.File;

/**
 * Item whose files live under issues/<downloadedBytes>.
 */
public final class PdfIssue extends MyLibraryItem {
    /** The issue's text element, whitespace removed (set by app.xml.TextEndListener). */
    public String pageText;
    /** Label, cover URL and source id elements of the issue's XML (set by LibraryTextHandler, TitleTextHandler, TextElementHandlerC). */
    public String label;
    public String coverUrl;
    public String sourceId;

    public PdfIssue() {
    }

    @Override // app.library.MyLibraryItem
    public final Single<IssueLayout> loadPages(boolean refresh) {
        // Kind 1 selects the PdfIssue branch of IssueContentsCallable.
        return new SingleFromCallable<>(new IssueContentsCallable(this, refresh, 1)).subscribeOn(Schedulers.io());
    }

    @Override // app.library.MyLibraryItem
    public final File getLayoutDir() {
        return new File(getBaseDir(true), "issues/" + this.downloadedBytes + "/layout");
    }

    @Override // app.library.MyLibraryItem
    public final File getPagesDir() {
        return new File(getBaseDir(true), "issues/" + this.downloadedBytes + "/pages");
    }

    @Override // app.library.MyLibraryItem
    public final File getPdfDir() {
        // Example: downloadedBytes 42 gives issues/42/layout, issues/42/pages and
        // issues/42/42.pdn.
        return new File(getBaseDir(true), "issues/" + this.downloadedBytes + "/" + this.downloadedBytes + ".pdn");
    }
}
