/*
 * Renders cached preview images of page 1 of the item's PDF. The first preview is scaled so the
 * page width fills the screen's shorter side. On screens with screenClass 3 or more, a second
 * preview is rendered at the zoom the reader would use. That zoom is the long side over the page
 * width in single-page mode, or the size that fits a two-page spread. The ArticleImageLoader is
 * released on the normal path and in the error handler.
 */
package app.library;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.access.TaskExecutor;
import app.di4.AppContainer;
import app.factories.AppSettings;
import logging.Logger;
import ep.odyssey.PdfDocument;
import app.pdf.ArticleImageLoader;
import app.ui2.ViewBounds;
import display.DisplayUtils;

public final class FitPageRenderTask extends TaskExecutor.TaskRunnable {
    public final LibraryItemDownloader loader;

    public FitPageRenderTask(LibraryItemDownloader loader2) {
        this.loader = loader2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        float zoomRatio;
        LibraryItemDownloader loader2 = this.loader;
        ArticleImageLoader pageLoad = null;
        try {
            if (loader2.item.isCancelled()) {
                // Returning here happens before the loader exists, so there is nothing to release.
                return;
            }
            pageLoad = new ArticleImageLoader(loader2.item, false);
            PdfDocument pdfDocument = pageLoad.openDocument(1);
            if (pdfDocument != null && pdfDocument.getPageCount() >= 1) {
                Context context = AppContainer.instance().getContext();
                Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                int pdfWidth = (int) pdfDocument.getWidth(1);
                int pdfHeight = (int) pdfDocument.getHeight(1);
                // Zero page sizes are skipped, which keeps the zoom divisions from dividing by
                // zero.
                if (pdfHeight > 0) {
                    int navBarHeight = DisplayUtils.getNavigationBarHeight(context);
                    // The shorter screen side, counting the navigation bar. For example, with a
                    // 1080x2220 screen and a 120 px bar this is min(2340, 1080) = 1080, and a
                    // 540-wide page gives zoom 2.0.
                    int fitDisplayWidth = Math.min(displayMetrics.heightPixels + navBarHeight, displayMetrics.widthPixels);
                    if (pdfWidth > 0) {
                        LibraryItemDownloader.renderPreview(loader2, ((float) fitDisplayWidth) / ((float) pdfWidth), pageLoad);
                        // Larger screens get a second preview at the zoom used by the reader layout
                        if (!loader2.item.isCancelled() && DisplayUtils.screenClass >= 3) {
                            AppSettings settings = AppContainer.instance().getAppSettings();
                            String cid = loader2.item.getCid();
                            // Single-page mode is a per-issue boolean preference keyed by the
                            // item's cid.
                            if (settings.getPreferences().getBoolean("single_page_mode_cid" + cid, false)) {
                                zoomRatio = ((float) Math.max(displayMetrics.heightPixels + navBarHeight, displayMetrics.widthPixels)) / ((float) pdfWidth);
                            } else {
                                // With single-tap zoom on, no space is reserved for bars.
                                // Otherwise the top and bottom insets, the navigation bar and the
                                // status bar are subtracted.
                                int statusBarHeight = AppContainer.instance().getAppSettings().getSingleTapZoom() ? 0 : ViewBounds.getNavigationTopInset() + navBarHeight + ViewBounds.getNavigationBottomInset() + DisplayUtils.getStatusBarHeight(context);
                                // The spread zoom is the smaller of the height fit and two pages
                                // across the long side. For example, with a 1080 short side, 300
                                // px of bars and an 800-high page, 780/800 = 0.975. With a 2340
                                // long side and a 540-wide page, 2340/1080 = 2.17. The zoom is
                                // 0.975.
                                zoomRatio = Math.min(((float) (Math.min(displayMetrics.heightPixels + navBarHeight, displayMetrics.widthPixels) - statusBarHeight)) / ((float) pdfHeight), ((float) Math.max(displayMetrics.heightPixels + navBarHeight, displayMetrics.widthPixels)) / ((float) (pdfWidth * 2)));
                            }
                            LibraryItemDownloader.renderPreview(loader2, zoomRatio, pageLoad);
                        }
                    }
                }
            }
        } catch (Throwable error) {
            // Any Throwable is logged and the loader released, and the return keeps the release
            // below from running twice.
            try {
                Logger.log(error);
            } finally {
                if (pageLoad != null) {
                    pageLoad.release();
                }
            }
            return;
        }
        pageLoad.release();
    }
}
