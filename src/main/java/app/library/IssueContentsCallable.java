/*
 * Loads and caches an issue's layout for a reactive call. PdfIssue.loadPages uses kind 1 and
 * subscribes on the io scheduler. The layout is loaded only when none is cached or a refresh is
 * asked for. pageCount is set from the size of getPages(false), or 0 when loading returns null.
 * The cached store, possibly null, is returned.
 */
package app.library;

import app.reader2.IssueLayout;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class IssueContentsCallable implements Callable {
    public final int kind;
    public final MyLibraryItem issue;
    public final boolean refresh;

    public IssueContentsCallable(MyLibraryItem issue2, boolean refresh2, int kind2) {
        this.kind = kind2;
        this.issue = issue2;
        this.refresh = refresh2;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int pageCount;
        // Kind 0 also refreshes the display title. Any other kind casts the issue to PdfIssue,
        // which fails for a plain MyLibraryItem.
        switch (this.kind) {
            case 0:
                this.issue.updateDisplayTitle();
                // A cached store is reused unless refresh is true, so repeated calls avoid
                // reloading.
                if (this.issue.articleStore == null || this.refresh) {
                    this.issue.articleStore = IssueLayout.Companion.load(this.issue);
                    if (this.issue.articleStore != null) {
                        pageCount = ((ArrayList) this.issue.articleStore.getPages(false)).size();
                    } else {
                        pageCount = 0;
                    }
                    this.issue.pageCount = pageCount;
                }
                return this.issue.articleStore;
            default:
                PdfIssue pdfIssue = (PdfIssue) this.issue;
                if (pdfIssue.articleStore == null || this.refresh) {
                    pdfIssue.articleStore = IssueLayout.Companion.load(pdfIssue);
                    if (pdfIssue.articleStore != null) {
                        pageCount = ((ArrayList) pdfIssue.articleStore.getPages(false)).size();
                    } else {
                        pageCount = 0;
                    }
                    pdfIssue.pageCount = pageCount;
                }
                return pdfIssue.articleStore;
        }
    }
}
