/*
 * Cache key for one rendered PDF page, built from the image loader, the page and two fit flags;
 * this constructor always sets fitInside to false.
 */
package app.pdf.loader;

import app.library.MyLibraryItem;
import app.pdf.ArticleImageLoader;
import app.reader2.Page;

public final class PdfRenderKey {
    public final boolean fitHeight;
    public final boolean fitInside;
    public final Page request;
    public final ArticleImageLoader source;

    public PdfRenderKey(ArticleImageLoader articleImageLoader, Page page, boolean z) {
        this.source = articleImageLoader;
        this.request = page;
        this.fitInside = false;
        this.fitHeight = z;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal when both pages share a page number and non-null issue info with the same issue
        // key, and both fit flags match. A null page on the other key, or missing issue info on
        // either, gives false.
        if (obj instanceof PdfRenderKey) {
            PdfRenderKey pdfRenderKey = (PdfRenderKey) obj;
            Page page = pdfRenderKey.request;
            Page page2 = this.request;
            if (page != null) {
                if (page2.pageNumber == page.pageNumber) {
                    MyLibraryItem myLibraryItem = page2.issueInfo;
                    if (myLibraryItem != null && page.issueInfo != null && myLibraryItem.getIssueKey().equals(pdfRenderKey.request.issueInfo.getIssueKey())) {
                        if (this.fitInside == pdfRenderKey.fitInside && this.fitHeight == pdfRenderKey.fitHeight) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the page's hash, both flags and the loader's hash with the 31 multiplier.
        int result = ((((this.request.hashCode() + 527) * 31 + 2) * 31 + (this.fitInside ? 1 : 0)) * 31 + (this.fitHeight ? 1 : 0)) * 31;
        return this.source.hashCode() + result;
    }
}
