/*
 * Runs an action picked by kind against an untyped target and data. Only kind 0 is handled in this
 * switch, and other kinds do nothing. Kind 0 stops unless the view is alive, has a render view and
 * its item has an article store. A PdfFileName payload near the current page triggers either a
 * full render restore or a logo refresh. Any other payload restores rendering when the index is
 * 128 or a neighbouring page is missing, and index 128 also rebinds the page slider.
 */
package app.actions2;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.reader.toolbar.ToolbarSnapshot;
import app.pdf.PdfFileName;
import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.view.LogoLoaderLayout;
import app.library.MyLibraryItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Kind 0 refreshes a NewspaperView after a toolbar snapshot. The PageOverlay pulse kind is in
 * ViewUpdateRunnableOtherBranches.
 */
public final class ViewUpdateRunnable implements Runnable {
    private final Object target;
    private final Object data;
    final int kind;

    public ViewUpdateRunnable(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                final NewspaperView newspaperView = (NewspaperView) this.target;
                ToolbarSnapshot toolbarSnapshot = (ToolbarSnapshot) this.data;
                String str = NewspaperView.pendingArticleId;
                if (!newspaperView.isFinishing() && newspaperView.renderView != null) {
                    MyLibraryItem myLibraryItem = newspaperView.item;
                    if (myLibraryItem.articleStore != null) {
                        Object obj = toolbarSnapshot.payload;
                        if (obj instanceof PdfFileName) {
                            PdfFileName pdfFileName = (PdfFileName) obj;
                            int i = myLibraryItem.currentPageNumber;
                            // The range is widened by one page on each side: for a range of 5 to
                            // 8, current pages 4 through 9 pass.
                            if (i >= pdfFileName.getRangeStart() - 1 && i <= pdfFileName.getRangeEnd() + 1) {
                                // A file of 100 or more pages with the toolbar visible gets a full
                                // restore; otherwise only the logos are refreshed.
                                if (pdfFileName.getPageCount() >= 100 && toolbarSnapshot.visible) {
                                    newspaperView.restoreRenderState();
                                } else {
                                    NewspaperRenderView newspaperRenderView = (NewspaperRenderView) newspaperView.viewSwitcher.getCurrentView();
                                    // Without a current render view or tile manager, no logos are
                                    // refreshed.
                                    if (newspaperRenderView != null && newspaperRenderView.tileManager != null) {
                                        for (LogoLoaderLayout logoLoaderLayout : (ArrayList<LogoLoaderLayout>) newspaperRenderView.logoLayouts) {
                                            Integer num = (Integer) logoLoaderLayout.getTag();
                                            // Layouts without an Integer tag are skipped; the tag
                                            // is the value passed to refreshLogo.
                                            if (num != null) {
                                                newspaperRenderView.refreshLogo(num, logoLoaderLayout);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            int i2 = toolbarSnapshot.index;
                            // Index 128 forces a restore without scanning pages.
                            boolean z = i2 == 128;
                            // Restore when any page next to the current one is not available yet
                            if (!z && newspaperView.pdfController != null) {
                                // The scan starts one page before the current one but never below
                                // 1. On page 1 of 10 it checks pages 1 to 2; on page 10 of 10,
                                // pages 9 to 10.
                                int iMax = Math.max(1, myLibraryItem.currentPageNumber - 1);
                                while (true) {
                                    MyLibraryItem currentItem = newspaperView.item;
                                    // The upper end is re-read from the item on each pass and
                                    // capped at the page count, so the scan never asks for a page
                                    // past the end.
                                    if (iMax > Math.min(currentItem.currentPageNumber + 1, currentItem.getPageCount())) {
                                        break;
                                    }
                                    // The first missing page stops the scan, since one is enough
                                    // to trigger the restore.
                                    if (!newspaperView.pdfController.hasPage(iMax)) {
                                        z = true;
                                        break;
                                    }
                                    iMax++;
                                }
                            }
                            if (z) {
                                newspaperView.restoreRenderState();
                            }
                            // After any restore, index 128 also points the page slider at the
                            // item, provided the store and the slider both exist.
                            if (i2 == 128) {
                                MyLibraryItem myLibraryItem2 = newspaperView.item;
                                if (myLibraryItem2.articleStore != null && newspaperView.pageSlider != null) {
                                    newspaperView.pageSlider.setDocument(myLibraryItem2);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
