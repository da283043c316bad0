/*
 * Holds the page slider's shared state: the open document, the current page, section data and a
 * small cache of page thumbnails that page views read. loadVisiblePages walks the supported pages,
 * posts those already cached to the slider view's handler, and sends the rest through
 * PageLoadMapper on a single background thread. Sections load off the main thread via
 * loadSections, while getPageRange and findSectionRange map a page to its section's page bounds.
 * imageCache, queuedPages and requestedPages double as locks, and the code here touches each one
 * only inside a synchronized block on that same object.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Bitmap;

import app.actions2.ErrorConsumer;
import app.di4.AppContainer;
import app.access.TaskExecutor;
import app.library.MyLibraryItem;
import loading.PageLoadMapper;
import logging.Logger;
import app.pdf.ArticleImageLoader;
import app.reader2.Page;
import app.pageslider.PageLabel;
import app.pageslider.UiUpdateRunnable;
import app.color.MapRefreshAction;

import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileHandler;
import com.evsanor.pressreader.android.hc.R;
import com.evsanor.pressreader.android.newspaperview.DispatchConsumer;

import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.observers.ConsumerSingleObserver;
import io.reactivex.internal.observers.LambdaObserver;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import io.reactivex.Observable;

import io.reactivex.Single;

import android.util.LruCache;

import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
/**
 * Manages page slider.
 */
public class PageSliderController {

    /**
     * Runs work on one named thread: core and max pool sizes are both 1 and the deque is
     * unbounded, so queued page loads run one at a time in submission order.
     */
    public static final Scheduler backgroundScheduler;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(),
                new TaskExecutor.NamedThreadFactory("PageSliderController"));
        Scheduler scheduler = Schedulers.single();
        backgroundScheduler = Schedulers.from(executor);
    }

    public final PageSliderView sliderView;

    public PageSliderController(PageSliderView sliderView) {
        this.sliderView = sliderView;
    }

    public final int pageImageHeight = AppContainer.instance().appContext.getResources().getDimensionPixelOffset(R.dimen.slider_item_image_height);
    public final CompositeDisposable disposables = new CompositeDisposable();

    public Page currentPage;
    public boolean isPaused;

    public MyLibraryItem document;
    public ZipFile zipFile;

    public boolean isReady;

    public HashMap<Integer, List<Page>> pagesByRange = new HashMap<>();


    /**
     * Cached slider image of a page.
     */
    public static final class CachedImage {
        public Bitmap bitmap;

        public Page page;

        /**
         * isPreview turns on the tint overlay in a page view and is cleared once the page filter
         * supports the page; isComplete, or a null bitmap, makes the logo visible.
         */
        public boolean isPreview;
        public boolean isComplete;
    }
    /**
     * Holds at most 20 entries, since LruCache counts each entry as size 1 unless sizeOf is
     * overridden; keys are Page objects, so lookups depend on Page equality.
     */
    public final LruCache<Page, CachedImage> imageCache = new LruCache<>(20);
    /**
     * Page numbers already requested; loadVisiblePages skips these when starting new loads.
     */
    public final HashSet<Integer> requestedPages = new HashSet<>();
    /**
     * Page numbers already passed on by loadVisiblePages, so a page is reported from there only
     * the first time it is seen.
     */
    public final HashSet<Integer> queuedPages = new HashSet<>();
    /**
     * Holds the observer of the current page-load batch, so the next loadVisiblePages call can
     * dispose it.
     */
    public final CompositeDisposable loadingDisposables = new CompositeDisposable();

    public ArticleImageLoader pageFilter;

    public ArrayList pendingItems = new ArrayList();
    public ArrayList sectionRanges = new ArrayList();

    public final void loadVisiblePages() {
        // Clearing first cancels the previous batch even when the checks below return early.
        loadingDisposables.clear();

        try {
            // Nothing loads while paused or before the document, its article store and the page
            // filter are all set.
            if (this.isPaused || document == null || document.articleStore == null || pageFilter == null) {
                return;
            }

            final int pageCount = document.getPageCount();

            synchronized (requestedPages) {
                ArrayList<Page> visiblePages = new ArrayList<>();
                // Page numbers are 1-based; pages the filter rejects or the store cannot return
                // are left out.
                for (int i = 1; i <= pageCount; i++) {
                    if (pageFilter.isSupported(i)) {
                        Page page = document.articleStore.getPage(i);
                        if (page != null) {
                            visiblePages.add(page);
                        }
                    }
                }

                if (!visiblePages.isEmpty()) {
                    // Only pages not yet in queuedPages are forwarded, so repeated calls do not
                    // re-post pages already reported.
                    synchronized (queuedPages) {
                        ArrayList<Page> newPages = new ArrayList<>();
                        for (Page page : visiblePages) {
                            if (!queuedPages.contains(page.pageNumber)) {
                                queuedPages.add(page.pageNumber);
                                newPages.add(page);
                            }
                        }
                        notifyCachedPages(newPages);
                    }
                }

                synchronized (requestedPages) {
                    // The index advances only when nothing is removed, so the element shifted into
                    // slot i is checked too; e.g. with requested {2}, the list [1,2,3] becomes
                    // [1,3].
                    for (int i = 0; i < visiblePages.size();) {
                        Page page = visiblePages.get(i);
                        if (requestedPages.contains(page.pageNumber)) {
                            visiblePages.remove(i);
                        } else {
                            i++;
                        }
                    }
                }

                if (!visiblePages.isEmpty()) {
                    CompositeDisposable loadingDisposables = this.loadingDisposables;
                    Observable<Page> source = Observable.fromIterable(visiblePages);
                    TimeUnit unit = TimeUnit.SECONDS;
                    Scheduler scheduler = Schedulers.computation();
                    ObjectHelper.requireNonNull(unit, "unit is null");
                    ObjectHelper.requireNonNull(scheduler, "scheduler is null");
                    // timeInterval pairs each page with the time since the previous emission,
                    // measured on the computation scheduler, before PageLoadMapper handles it;
                    // subscribeOn moves the emission itself onto the background thread.
                    Observable timedSource = source.timeInterval(unit, scheduler);
                    Observable observable = timedSource.map(new PageLoadMapper(1, this)).subscribeOn(backgroundScheduler);
                    LambdaObserver observer = new LambdaObserver<>(new ProfileHandler(2), new ErrorConsumer(1), Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    observable.subscribe(observer);

                    loadingDisposables.add(observer);
                }
            }
        } catch (Throwable t) {
            // Any failure while building the batch is logged rather than thrown to the caller.
            Logger.log(t);
        }
    }

    public final Page getCurrentPage() {
        if (currentPage == null && document != null && document.articleStore != null) {
            currentPage = document.articleStore.getPage(document.currentPageNumber);
        }
        return currentPage;
    }

    public final int[] getPageRange(Page page) {
        List<Page> sectionPages = null;
        HashMap<Integer, List<Page>> pagesByRange = this.pagesByRange;
        // Takes the first list among the map's values that contains the page; HashMap iteration
        // order is unspecified, so a page in several lists may match any of them.
        if (page != null && pagesByRange != null) {
            for (List<Page> pagesOfSection : pagesByRange.values()) {
                if (pagesOfSection.contains(page)) {
                    sectionPages = pagesOfSection;
                    break;
                }
            }
        }

        if (sectionPages != null && !sectionPages.isEmpty()) {
            int firstQuotient = sectionPages.get(0).pageNumber;
            int lastQuotient = firstQuotient;
            if (sectionPages.size() > 1) {
                lastQuotient = sectionPages.get(sectionPages.size() - 1).pageNumber;
            }

            // Bounds come from the first and last list entries, ordered by min/max; e.g. pages
            // 8..5 give {5, 8}, a single page 3 gives {3}.
            int low = Math.min(firstQuotient, lastQuotient);
            int high = Math.max(firstQuotient, lastQuotient);

            if (low == high) {
                return new int[] { low };
            } else {
                return new int[] { low, high };
            }
        }

        return null;
    }

    /**
     * Scans sectionRanges in order and returns the first label whose widths array spans the page
     * number inclusively from its first to its last element; e.g. widths {4, 9} matches page 6 but
     * not page 10. Returns null for a null page or when nothing matches.
     */
    public final PageLabel findSectionRange(Page toFind) {
        if (toFind == null) {
            return null;
        } else {
            Iterator it = sectionRanges.iterator();

            PageLabel labelRange;
            do {
                if (!it.hasNext()) {
                    return null;
                }

                labelRange = (PageLabel) it.next();
            } while (!(toFind.pageNumber >= labelRange.widths[0])
                    || !(toFind.pageNumber <= labelRange.widths[labelRange.widths.length - 1]));

            return labelRange;
        }
    }

    public final ConsumerSingleObserver loadSections() {
        // MapRefreshAction runs on the io scheduler and its result reaches DispatchConsumer on the
        // main thread; the returned observer lets the caller dispose the load.
        Single single = Single.fromCallable(new MapRefreshAction(6, this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        ConsumerSingleObserver sub = new ConsumerSingleObserver<>(new DispatchConsumer(1, this), Functions.ON_ERROR_MISSING);
        single.subscribe(sub);
        return sub;
    }

    /**
     * Collects the pages for which imageCache.get returns an entry and posts them to the slider
     * view's handler in one UiUpdateRunnable.
     */
    public final void notifyCachedPages(ArrayList pages) {
        if (pages.isEmpty()) {
            return;
        }

        ArrayList<Page> cachedPages = new ArrayList<>();
        // Locked on imageCache like the page views' cache reads; LruCache.get also marks each hit
        // as recently used.
        synchronized (imageCache) {
            for (Object item : pages) {
                Page page = (Page) item;
                CachedImage cached = imageCache.get(page);
                if (cached != null) {
                    cachedPages.add(page);
                }
            }
        }

        if (!cachedPages.isEmpty()) {
            // The controller in use is always the one owned by a slider view
            sliderView.handler.post(new UiUpdateRunnable(0, this, cachedPages));
        }
    }

    public final void setCurrentPage(Page page) {
        if (page == null) {
            currentPage = null;
            return;
        }

        Page oldPage = getCurrentPage();

        currentPage = page;

        // The document is told only when the page number changes, and must be set whenever a
        // non-null page is passed; a null page clears currentPage without touching the document.
        if (oldPage == null || oldPage.pageNumber != page.pageNumber) {
            document.setCurrentPage(page.pageNumber, true);
        }
    }
}
