package loading;

import java.util.ArrayList;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import app.pageslider.ThumbnailLoadTask;
import app.reader2.Page;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Timed;

/**
 * Loads the slider thumbnail of each page the controller queues (on its background scheduler):
 * the page is marked requested, its thumbnail goes into the controller's image cache, and the
 * slider is told about it.
 */
public final class PageLoadMapper implements Function<Timed<Page>, PageSliderController.CachedImage> {
    public final int kind;
    public final PageSliderController controller;

    public PageLoadMapper(int kind, PageSliderController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public PageSliderController.CachedImage apply(Timed<Page> timed) {
        Page page = timed.value();
        synchronized (controller.requestedPages) {
            controller.requestedPages.add(page.pageNumber);
        }
        PageSliderController.CachedImage image = (PageSliderController.CachedImage)
                Single.create(new ThumbnailLoadTask(controller, page, controller.pageImageHeight)).blockingGet();
        ArrayList<Page> pages = new ArrayList<>();
        pages.add(page);
        controller.notifyCachedPages(pages);
        return image;
    }
}
