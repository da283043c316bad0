/*
 * One thumbnail cell in the page slider. bind attaches a page and controller, sizes the cell from
 * the page's image bounds, marks it current when the current page falls within its section range,
 * and calls refresh. refresh reuses the controller's cached image when it can and otherwise loads
 * a thumbnail on the io scheduler, delivering it on the main thread. Binding a different page, or
 * starting a new load, cancels the load in flight.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.di4.AppContainer;
import images.ImageBoundsReader;
import app.pdf.ArticleImageLoader;
import app.reader2.Page;
import app.pageslider.ThumbnailLoadTask;

import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.newspaperview.ActionConsumer;

import display.DisplayUtils;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
/**
 * Default slider view.
 */
public class PageSliderPageView extends LinearLayout {
    /**
     * Pixel height of default thumbnails, read once when the class loads; getImageHeight returns
     * it.
     */
    public static final int defaultImageHeight = AppContainer.instance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);

    public Page page;
    public PageSliderController controller;
    public int[] pageRange;
    public final View rootView, currentIndicator, divider;
    public final TextView pageNumberText;
    public final ImageView imagePreview;
    public final View imageTint, logo;
    public int imageWidth;

    public ConsumerSingleObserver loadSubscription;
    public boolean isLoading;

    static {
        AppContainer.instance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_width);
    }

    public PageSliderPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout from getLayoutId into this view, so a subclass's layout must provide
        // these ids; only divider is checked for null later.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        rootView = findViewById(R.id.pageSliderRoot);
        currentIndicator = findViewById(R.id.viewSliderCurrent);
        divider = findViewById(R.id.viewDivider);
        pageNumberText = findViewById(R.id.txtPageNumber);
        imagePreview = findViewById(R.id.imagePreview);
        imageTint = findViewById(R.id.imageTint);
        logo = findViewById(R.id.logo);
    }

    public int getLayoutId() {
        return R.layout.page_slider_page;
    }

    public final void bind(PageSliderController controller, final Page page, Page currentPage) {
        // The previous page is kept to decide below whether the shown image must be cleared.
        final Page previousPage = this.page;
        this.page = page;

        setVisibility(page == null ? GONE : VISIBLE);

        if (this.page == null) {
            this.imageWidth = 0;
            cancelLoad();
            return;
        }

        this.controller = controller;
        this.pageRange = controller.getPageRange(page);

        int gravity = Gravity.LEFT;
        // Right-to-left issues right-align the page label.
        if (page != null && page.issue.isRightToLeft()) {
            gravity = Gravity.RIGHT;
        }

        final TextView textView = pageNumberText;

        textView.setGravity(gravity);
        imageWidth = computeImageWidth();

        rootView.getLayoutParams().width = imageWidth;

        if (DisplayUtils.isPageNumberShown() && page != null) {
            textView.setText(page.pageLabel);
        }

        // Current when the current page number lies between the first and last entries of
        // pageRange; e.g. range {5, 8} with current page 6 shows the indicator and hides the
        // divider.
        boolean isCurrent = currentPage != null
                && pageRange != null
                && currentPage.pageNumber >= pageRange[0]
                && currentPage.pageNumber <= pageRange[pageRange.length - 1];

        currentIndicator.setVisibility(isCurrent ? VISIBLE : INVISIBLE);
        if (divider != null) {
            divider.setVisibility(isCurrent ? INVISIBLE : VISIBLE);
        }

        // Logo width is the image width minus 10dp, capped at 60dp; e.g. a 100dp-wide image gets
        // 60dp, a 50dp one gets 40dp.
        logo.getLayoutParams().width = Math.min(imageWidth - DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(60));

        // Only a change of page cancels the old load and clears the bitmap, so rebinding the same
        // page keeps its image.
        if (previousPage == null || !previousPage.equals(this.page)) {
            cancelLoad();
            imagePreview.setImageBitmap(null);
        }

        refresh(false);
    }

    public int computeImageWidth() {
        return ImageBoundsReader.readBounds(page.issue.getIssue(), page.pageNumber, defaultImageHeight).outWidth;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Disposing the observer stops the result from reaching ActionConsumer; the field is nulled so
     * refresh sees no active load.
     */
    public final void cancelLoad() {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            io.reactivex.internal.disposables.DisposableHelper.dispose(loadSubscription);
        }
        loadSubscription = null;
    }

    public final void loadImage() {
        cancelLoad();
        PageSliderController controller = this.controller;
        Page page = this.page;
        int pageImageHeight = getPageImageHeight();
        Single single = null;
        // The cache is read under its own lock; an entry is reused only if its bitmap is non-null
        // and not recycled.
        synchronized (controller.imageCache) {
            PageSliderController.CachedImage cachedImage = controller.imageCache.get(page);
            if (cachedImage != null) {
                Bitmap bitmap = cachedImage.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    // A preview whose page is now available is no longer treated as a preview
                    if (cachedImage.isPreview && !cachedImage.isComplete) {
                        ArticleImageLoader pageFilter = controller.pageFilter;
                        if (pageFilter != null && pageFilter.isSupported(page.pageNumber)) {
                            cachedImage.isPreview = false;
                        }
                    }
                    single = Single.just(cachedImage);
                }
            }
        }
        if (single == null) {
            // On a cache miss or an unusable bitmap, ThumbnailLoadTask builds the image on the io
            // scheduler at getPageImageHeight.
            single = new io.reactivex.internal.operators.single.SingleCreate(new ThumbnailLoadTask(controller, page, pageImageHeight)).subscribeOn(Schedulers.io());
        }
        Single observed = single.observeOn(AndroidSchedulers.mainThread());
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new ActionConsumer(1, this), Functions.ON_ERROR_MISSING);
        observed.subscribe(observer);
        // Storing the observer lets cancelLoad and refresh see that a load is in flight.
        loadSubscription = observer;
    }

    /**
     * Static entry point to setImage for code outside the class.
     */
    public static void applyImage(PageSliderPageView view, PageSliderController.CachedImage image) {
        view.setImage(image);
    }

    private void setImage(PageSliderController.CachedImage image) {
        imagePreview.setImageBitmap(image.bitmap);

        // Previews get the tint overlay; the logo shows when the image is complete or has no
        // bitmap.
        int tintVisibility = image.isPreview ? VISIBLE : INVISIBLE;
        imageTint.setVisibility(tintVisibility);

        boolean isComplete = image.isComplete || image.bitmap == null;
        int logoVisibility = isComplete ? VISIBLE : INVISIBLE;
        logo.setVisibility(logoVisibility);
    }

    public final void refresh(boolean resetLoading) {
        if (page == null) {
            return;
        }
        isLoading = true;

        // resetLoading always starts a new load; otherwise work happens only when no load is in
        // flight.
        if (resetLoading) {
            loadImage();
        } else if (loadSubscription == null || loadSubscription.isDisposed()) {
            PageSliderController controller = this.controller;
            Page page = this.page;
            PageSliderController.CachedImage cachedImage;
            synchronized (controller.imageCache) {
                PageSliderController.CachedImage existing = controller.imageCache.get(page);
                // Drop an outdated preview once its page is available
                if (existing != null && !existing.isComplete && existing.isPreview) {
                    ArticleImageLoader pageFilter = controller.pageFilter;
                    if (pageFilter != null && pageFilter.isSupported(page.pageNumber)) {
                        controller.imageCache.remove(page);
                    }
                }
                // Read again after the possible removal, so a dropped preview leads to loadImage.
                cachedImage = controller.imageCache.get(page);
            }
            if (cachedImage != null) {
                setImage(cachedImage);
            } else {
                loadImage();
            }
        }
    }

    /**
     * Height passed to the thumbnail loader; overridable, and by default returns
     * defaultImageHeight.
     */
    public int getPageImageHeight() {
        return getImageHeight();
    }

    public static int getImageHeight() {
        return defaultImageHeight;
    }
}
