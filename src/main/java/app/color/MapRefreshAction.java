package app.color;

import com.evsanor.pressreader.android.pageslider.PageSliderController;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

/**
 * Background work handed to Single.fromCallable. Kind 6 (PageSliderController.loadSections)
 * opens the archive the page slider reads its thumbnails from: the small pages, else its
 * pages (the order app.catalogue.images.ImageDecoder reads them in).
 */
public final class MapRefreshAction implements Callable<Object> {
    public final int kind;
    public final Object target;

    public MapRefreshAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object call() throws Exception {
        PageSliderController controller = (PageSliderController) target;
        File small = controller.document.getSmallPagesDir();
        return new ZipFile(small.length() > 0 ? small : controller.document.getPagesDir());
    }
}
