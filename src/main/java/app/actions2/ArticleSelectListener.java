/*
 * Table-of-contents section listener that moves the reader to the chosen section's page.
 */
package app.actions2;

import app.reader2.Page;
import com.evsanor.pressreader.android.NewspaperView;
import app.toc.TocPopup;

public final class ArticleSelectListener implements TocPopup.SectionListener {
    public final NewspaperView newspaperView;

    public ArticleSelectListener(NewspaperView newspaperView) {
        this.newspaperView = newspaperView;
    }

    @Override
    public final void onSectionSelected(Page page) {
        NewspaperView np = this.newspaperView;
        // The item's current page is set before goToPage, so the item already reports the new page
        // when the view moves.
        np.item.setCurrentPage(page.pageNumber, true);
        np.goToPage(page.pageNumber);
    }
}
