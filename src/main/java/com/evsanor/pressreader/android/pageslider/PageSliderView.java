/*
 * Shows a reader's page slider: a horizontal strip of page thumbnails (pageView) and a list of
 * sections (sectionView, horizontal on tablets and vertical on phones), both backed by one shared
 * PageSliderController. setDocument must run first, because it groups the document's pages by
 * section, pairs pages into PageItem spreads and installs both adapters; until then most methods
 * return early through hasAdapters. Scrolling either list is mirrored proportionally into the
 * other, and activeView names the list that drives the sync so the follower's scroll is not echoed
 * back. On tablets updateCaption floats the sectionText caption over the strip beside the current
 * section's pages. Attaching registers configuration and memory callbacks, and detaching
 * unregisters them, releases loaders and adapters, and marks the view detached so it can no longer
 * be shown.
 */
package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.NewspaperView;
import com.evsanor.pressreader.android.hc.R;

import app.pageslider.PageSliderAdapter;
import app.pageslider.PageSliderViewHolder;
import app.pageslider.PageItem;
import app.pageslider.PageLabel;
import app.pageslider.SectionAdapter;
import app.pageslider.SectionViewHolder;
import app.pageslider.TouchViewTracker;
import app.pageslider.TouchViewRecorder;
import app.pageslider.TaskRunnable;
import ep.odyssey.PdfDocument;

import app.library.MyLibraryItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import display.DisplayUtils;

import app.ui2.ComponentCallbacksAdapter;

import app.actions2.RunDispatcher;

import app.authorization.ClickHandler;
import app.authorization.GenericClickListener;
import app.authorization.ActionClickListener2;
import app.authorization.ViewClickListener2;

import app.tasks3.MainActionRunnable;
import app.tasks3.SliderActionRunnable;
import app.tasks3.ScrollActionRunnable;

import app.pdf.ArticleImageLoader;

import app.flow2.PageClickListener;

import android.util.LruCache;

import app.reader2.Page;

import app.nav.AppNavigator;

import logging.Logger;


import util.Releasables;

public class PageSliderView extends RelativeLayout {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; scrollSectionLater uses it for its 200 ms delayed posts.
     */
    public final Handler handler = new Handler();
    /**
     * Holds the document, caches, loaders, current page and readiness flags that this view and
     * both adapters read and change.
     */
    public final PageSliderController pageSliderController = new PageSliderController(this);
    public final RecyclerView pageView;
    public final TextView sectionText;
    public final RecyclerView sectionView;
    /**
     * Five dp in pixels, used by updateCaption as extra clearance between the caption and a
     * neighbouring section's pages.
     */
    public final int gap;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so it only
     * receives callbacks while the view is attached.
     */
    public final ComponentCallbacksAdapter componentCallbacks = new ComponentCallbacksAdapter() {
        @Override
        public final void onConfigurationChanged(Configuration newConfig) {
            // Runs only when both lists have content and the controller is ready. Sections are
            // re-measured for the new configuration and rebound, and the scroll runnable is posted
            // 200 ms later rather than run at once.
            if (hasAdapters() && pageSliderController.isReady) {
                final SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
                sectionAdapter.measureSections();
                sectionAdapter.notifyDataSetChanged();
                postDelayed(new ScrollActionRunnable(3, PageSliderView.this), 200L);
            }
        }

        @Override
        public final void onTrimMemory(int level) {
            final PageSliderController controller = pageSliderController;
            synchronized (controller.imageCache) {
                final LruCache<Page, PageSliderController.CachedImage> cache = controller.imageCache;
                if (cache != null) {
                    try {
                        // LruCache evicts entries until its size is no larger than the argument,
                        // and a size can't drop below zero, so -1 empties the whole cache at every
                        // trim level. A failure is logged and not thrown back into the callback.
                        cache.trimToSize(-1);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }
        }
    };
    /**
     * Held weakly so a recycled holder is not kept alive; highlightPage reads it to restore the
     * previous holder's label alpha.
     */
    public WeakReference<PageSliderViewHolder> selectedHolder;
    /**
     * The list the user is currently driving. syncSections acts only while this is sectionView,
     * and syncSectionScroll only while it is pageView. Null means neither list drives, so a
     * programmatic scroll of one list is not copied back into the other.
     */
    public View activeView;
    /**
     * Set once in onDetachedFromWindow; after that, setSliderShown always takes its early-return
     * branch.
     */
    public volatile boolean detached;
    public NewspaperView.NewspaperViewListener newspaperListener;

    public PageSliderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // getLayout can be overridden, so a subclass may inflate another layout, as long as it has
        // the view ids looked up below.
        LayoutInflater.from(context).inflate(getLayout(), this);

        setOnClickListener(new PageClickListener(1));
        ImageView contentsButton = findViewById(R.id.back);
        ImageView hideSliderButton = findViewById(R.id.hide_page_slider);
        if (contentsButton != null) {
            // The contents button appears only in the tablet layout; on phones it stays in the
            // hierarchy but is GONE.
            contentsButton.setVisibility(isTabletLayout() ? VISIBLE : GONE);
            contentsButton.setOnClickListener(new ActionClickListener2(4, this));
        }
        if (hideSliderButton != null) {
            hideSliderButton.setOnClickListener(new ViewClickListener2(3, this));
        }

        setFocusable(true);
        gap = DisplayUtils.dpToPx(5);
        sectionText = findViewById(R.id.txtSection);
        // Tablet and phone use different section lists: the tablet list is horizontal with
        // previous and next buttons, and the phone list is vertical with padding added by an item
        // decoration.
        if (isTabletLayout()) {
            final View sectionViewParent = findViewById(R.id.sectionViewParent);
            if (sectionViewParent != null) {
                sectionViewParent.setVisibility(View.VISIBLE);
            }
            sectionView = findViewById(R.id.sectionView);
            sectionView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            findViewById(R.id.btnSectionPrev).setOnClickListener(new ClickHandler(4, this));
            findViewById(R.id.btnSectionNext).setOnClickListener(new GenericClickListener(4, this));
        } else {
            sectionView = findViewById(R.id.sectionViewPhone);
            sectionView.setVisibility(View.VISIBLE);

            // Pads the first row at the top by half the list height minus 44 dp and the last row
            // at the bottom by half the list height. For example, a 600 px tall list at 2x density
            // gives 300 - 88 = 212 px above the first row and 300 px below the last. Before the
            // list is measured its height is 0, so the first offset is minus 44 dp and the last is
            // 0.
            final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
                @Override
                public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                    final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    final RecyclerView sectionView = PageSliderView.this.sectionView;
                    outRect.set(
                            0,
                            position == 0 ? (int) (sectionView.getMeasuredHeight() / 2.0F - DisplayUtils.dpToPx(44)) : 0,
                            0,
                            position == (sectionView.getAdapter().getItemCount() - 1) ? (int) (sectionView.getMeasuredHeight() / 2.0F) : 0);
                }
            };

            sectionView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            sectionView.addItemDecoration(decoration);
        }

        // The page strip's parent height is fixed here, before the first layout pass, from
        // getPagesHeight.
        findViewById(R.id.pageViewParent).getLayoutParams().height = getPagesHeight();
        pageView = findViewById(R.id.pageView);
        pageView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        pageView.addItemDecoration(createPageDecoration());

        pageView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(final RecyclerView recyclerView, int x, int y) {
                // Runs on every horizontal move of the strip. It mirrors into the section list
                // only while the strip is active, but it refreshes the caption every time.
                syncSectionScroll();
            }
        });
        pageView.setOnTouchListener(new TouchViewTracker(this));

        sectionView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The static syncSections copies the section scroll into the page strip only while
                // sectionView is active. resetSectionItems then refreshes the phone rows' fade for
                // their new positions.
                PageSliderView.syncSections(PageSliderView.this);
                resetSectionItems();
            }
        });
        sectionView.setOnTouchListener(new TouchViewRecorder(this));
    }

    /**
     * Maps the section list's scroll onto the page strip. The coefficient is the strip's
     * scrollable width over the section content size; for example, (5000 - 1000) / 2000 = 2, so a
     * section scroll of 300 gives a shift of 600. The loop then finds the item whose cumulative
     * width first reaches the shift and scrolls it into place.
     */
    public static void syncSections(final PageSliderView pageView) {
        if (pageView.sectionView != pageView.activeView || !pageView.hasAdapters()) return;

        final RecyclerView pagesView = pageView.pageView;
        final PageSliderAdapter pageAdapter = (PageSliderAdapter) pagesView.getAdapter();

        float coefficient = (pageAdapter.totalWidth - pageView.getPagesWidth()) * 1.0F / pageView.getSectionContentSize();
        int shift = (int) (pageView.getSectionScroll() * coefficient);
        int sum = 0;
        PageItem item;
        for (int i = 0; i < pageAdapter.getItemCount(); i++) {
            item = pageAdapter.getItem(i);
            sum += (item.leftWidth + item.rightWidth + PageItem.itemPadding + item.edgeOffset);
            // The offset puts item i's start at minus the part of the shift it covers. With 400 px
            // items and shift 600, the loop stops at i = 1 with sum 800, and the offset is 800 -
            // 400 - 600 = -200. A shift of 0 stops at item 0 with offset 0, and if no sum reaches
            // the shift the strip is not moved.
            if (sum >= Math.abs(shift)) {
                ((LinearLayoutManager) pagesView.getLayoutManager()).scrollToPositionWithOffset(i, sum - item.leftWidth - item.rightWidth - PageItem.itemPadding - item.edgeOffset - shift);
                break;
            }
        }
        pageView.post(new SliderActionRunnable(4, pageView));
    }

    /**
     * Pass-through to the controller, which owns the current page.
     */
    private Page getCurrentPage() {
        return pageSliderController.getCurrentPage();
    }

    /**
     * RecyclerView keeps no absolute scroll offset, so this rebuilds one. It adds the widths of
     * every item before the first visible one, plus how far that item's view is shifted. With no
     * visible item the position is -1, and the result is 0.
     */
    private int getPageViewScrollX() {
        if (!hasAdapters()) {
            return 0;
        }

        final RecyclerView recyclerView = pageView;
        final PageSliderAdapter adapter = (PageSliderAdapter) recyclerView.getAdapter();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int position = layoutManager.findFirstVisibleItemPosition();
        int scroll = 0;
        for (int i = 0; i < position; i++) {
            PageItem item = adapter.getItem(i);
            scroll += item.leftWidth + item.rightWidth + PageItem.itemPadding + item.edgeOffset;
        }
        if (position >= 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                scroll += Math.abs(holder.itemView.getLeft());
                // The first item's view sits edgeOffset in from the start because of the item
                // decoration. With edgeOffset 100 and left 100 the scroll is 0, and with left 40
                // it is 60. Once the view has moved past the edge, for example left -30, the
                // scroll is 30 + 100 = 130.
                if (position == 0) {
                    if (holder.itemView.getLeft() >= 0) {
                        scroll = Math.abs(holder.itemView.getLeft() - adapter.getItem(0).edgeOffset);
                    } else {
                        scroll += adapter.getItem(0).edgeOffset;
                    }
                }
            }
        }
        return Math.max(0, scroll);
    }

    private int getPagesWidth() {
        // Before the strip has been laid out its width is 0, so the screen width is used instead.
        return pageView.getWidth() <= 0 ? DisplayUtils.getScreenSize(getContext()).x : pageView.getWidth();
    }

    /**
     * Section scroll range. In a horizontal list the visible width is subtracted from the total
     * size; for example, 3000 - 1000 = 2000. When that leaves nothing, as with 800 - 1000, the
     * full total of 800 is used. A vertical list always uses the full total.
     */
    private int getSectionContentSize() {
        final RecyclerView recyclerView = sectionView;
        final SectionAdapter adapter = (SectionAdapter) recyclerView.getAdapter();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int result = adapter.totalHeight;
        if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            result -= recyclerView.getWidth();
        }
        return result > 0 ? result : adapter.totalHeight;
    }

    /**
     * Estimates how far the section list has scrolled by summing section sizes up to a reference
     * point. Rows with no view holder count in full. In a horizontal list, rows ending at or
     * before the left edge count in full, and the first row ending past it adds its offset. In a
     * vertical list the reference is the list's vertical middle.
     */
    private int getSectionScroll() {
        if (!hasAdapters()) {
            return 0;
        }

        final RecyclerView sectionView = this.sectionView;
        final SectionAdapter adapter = (SectionAdapter) sectionView.getAdapter();
        final LinearLayoutManager layoutManager = (LinearLayoutManager) sectionView.getLayoutManager();

        float height = 0;

        // Only vertical extents matter below; 20 dp is just a non-zero width so the rectangles
        // have area to intersect.
        int width = DisplayUtils.dpToPx(20);
        float top = sectionView.getMeasuredHeight() / 2.0F;

        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = sectionView.findViewHolderForLayoutPosition(i);
            if (holder != null) {
                if (layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
                    if (holder.itemView.getRight() <= 0) {
                        height += adapter.getSection(i).size;
                    } else {
                        height += Math.abs(holder.itemView.getLeft());
                    }

                    if (holder.itemView.getRight() >= 0) {
                        break;
                    }
                } else {
                    if (holder.itemView.getTop() >= top) {
                        break;
                    }

                    RectF rectForOverlappingOne = new RectF(0, holder.itemView.getTop(), width, holder.itemView.getBottom());
                    // Band of one section's size that ends at the midline. For example, with
                    // midline 300 and size 100 the band spans 200 to 300.
                    RectF rectForTop = new RectF(0, top - adapter.getSection(i).size, width, top);

                    // recalculate overlapping rectangles
                    if (rectForOverlappingOne.intersect(rectForTop)) {
                        // RectF.intersect replaces rectForOverlappingOne with the overlap. The top
                        // test below is therefore true only when the row starts below the band's
                        // top. A row spanning 150 to 250 overlaps by 50 and starts above 200, so
                        // it adds 100 - 50 = 50; a row spanning 250 to 350 starts below 200 and
                        // adds its overlap of 50.
                        RectF overlappingRect = new RectF(0, Math.max(rectForOverlappingOne.top, rectForTop.top), width, Math.min(rectForOverlappingOne.bottom, rectForTop.bottom));

                        if ((rectForOverlappingOne.top > rectForTop.top) || i == (adapter.getItemCount() - 1)) {
                            height += overlappingRect.height();
                        } else {
                            height += adapter.getSection(i).size - overlappingRect.height();
                        }
                    } else {
                        height += adapter.getSection(i).size;
                    }

                    // Stops at the row that reaches the midline, so rows below it add nothing.
                    if (holder.itemView.getBottom() >= top) {
                        break;
                    }
                }
            } else {
                height += adapter.getSection(i).size;
            }
        }
        return Math.max(0, (int) height);
    }

    /**
     * Does nothing unless the document and its article store are present. Load subscriptions are
     * cleared before the new document is stored, so results for the previous document are dropped.
     */
    public final void setDocument(final MyLibraryItem document) {
        if (document != null && document.articleStore != null) {
            final PageSliderController controller = this.pageSliderController;
            controller.disposables.clear();
            controller.loadingDisposables.clear();
            controller.document = document;
            final ArticleImageLoader previousLoader = controller.pageFilter;
            // A new PDF page loader is created only when PDF rendering is supported and the
            // document has a PDF. The previous loader is released after the replacement.
            if (PdfDocument.isPDFSupported() && document.hasPdf()) {
                controller.pageFilter = new ArticleImageLoader(document, false);
            }
            if (previousLoader != null) {
                previousLoader.release();
            }

            // a page belongs to the current section while it carries the section's name or is its first page
            final HashMap<Integer, List<Page>> pagesBySection = new HashMap<>();
            // Pages are taken from the front of one ordered list, so a page that doesn't match
            // stops its section and opens the next. For example, with section starts A at page 1
            // and B at page 3, and pages 1 and 2 in A and 3 and 4 in B, group 0 gets pages 1 and 2
            // and group 1 gets pages 3 and 4. Setting isPaused stops the walk and leaves the map
            // partly filled.
            if (!controller.isPaused) {
                final LinkedList<Page> sections = controller.document.articleStore.getSectionStarts();
                final ArrayList<Page> pages = new ArrayList<>(controller.document.articleStore.getPages(true));
                for (int i = 0; i < sections.size() && !controller.isPaused; i++) {
                    final Page section = sections.get(i);
                    pagesBySection.put(i, new ArrayList<>());
                    while (pages.size() > 0 && !controller.isPaused) {
                        final Page page = pages.get(0);
                        final String sectionName = page.sectionName;
                        if ((sectionName == null || sectionName.length() == 0 || !section.sectionName.equals(page.sectionName)) && page.pageNumber != section.pageNumber) {
                            break;
                        }
                        pagesBySection.get(i).add(pages.remove(0));
                    }
                }
            }
            controller.pagesByRange = pagesBySection;
            if (controller.pageFilter != null) {
                // Page numbers run from 1 to getPageCount inclusive, and each number the loader
                // supports is queued while holding the requestedPages lock.
                for (int i = 1; i <= controller.document.getPageCount(); i++) {
                    if (controller.pageFilter.isSupported(i)) {
                        synchronized (controller.requestedPages) {
                            controller.requestedPages.add(i);
                        }
                    }
                }
            }
            // Kept in disposables, so the next setDocument or a detach cancels it.
            controller.disposables.add(controller.loadSections());
            controller.loadVisiblePages();

            // pair the pages into spreads
            controller.pendingItems = new ArrayList<>();
            // Page number 1 is never paired. Any other page takes its getLeftPage() as the item's
            // right side, and the index skips the next entry. The exception is a loaded document
            // whose page number equals the list size and is even, which stays alone. With four
            // pages in a loaded document this gives [1], [2 with its partner], [4].
            final ArrayList<Page> allPages = (ArrayList<Page>) controller.document.articleStore.getPages(true);
            int pageIndex = 0;
            while (pageIndex < allPages.size()) {
                final Page page = allPages.get(pageIndex);
                final Page nextPage = page.pageNumber != 1 ? page.getLeftPage() : null;
                Page pairedPage = null;
                if (!controller.document.isLoaded() || page.pageNumber != allPages.size() || page.pageNumber % 2 != 0) {
                    pairedPage = nextPage;
                }
                final PageItem item = new PageItem();
                item.left = page;
                item.right = pairedPage;
                controller.pendingItems.add(item);
                if (pairedPage != null) {
                    pageIndex++;
                }
                pageIndex++;
            }
            // One label per section start, holding the page range the controller reports for that
            // section.
            controller.sectionRanges = new ArrayList<>();
            for (final Page sectionPage : controller.document.articleStore.getSectionStarts()) {
                controller.sectionRanges.add(new PageLabel(sectionPage, controller.getPageRange(sectionPage)));
            }

            // Selecting a section schedules the section scroll, marks the section list active,
            // sets the current page, and refreshes with isActiveView true. If refresh then has to
            // scroll the strip, it clears activeView, so the strip's scroll is not copied back
            // into the section list.
            this.sectionView.setAdapter(new SectionAdapter(AppNavigator.RouterFragmentLookup.findActivity(getContext()), pageSliderController) {
                @Override
                public final void onSectionSelected(final SectionViewHolder section) {
                    int pageNumber = section.section.page.pageNumber;
                    PageSliderView.this.scrollSectionLater(pageNumber);
                    activeView = PageSliderView.this.sectionView;
                    PageSliderController controller = PageSliderView.this.pageSliderController;
                    Page page = section.section.page;
                    controller.setCurrentPage(page);
                    PageSliderView.this.refresh(true, true);
                }
            });
            // Built through the overridable factory, so subclasses can change how pages are bound.
            this.pageView.setAdapter(this.createPageAdapter());

            // Finds the section whose start page is the document's current page. When there is
            // none, index stays -1, which equals RecyclerView.NO_POSITION.
            final LinkedList<Page> sectionPages = document.articleStore.getSectionStarts();
            int index = -1;
            for (int i = 0; i < sectionPages.size(); i++) {
                final Page sectionPage = sectionPages.get(i);
                if (sectionPage.pageNumber == document.currentPageNumber) {
                    index = i;
                    break;
                }
            }
            this.sectionView.scrollToPosition(index);
        }
    }

    /**
     * Overridable hook for the strip's item spacing; the default pads only the first and last
     * items.
     */
    public RecyclerView.ItemDecoration createPageDecoration() {
        return new PageSliderItemDecoration();
    }

    public PageSliderAdapter createPageAdapter() {
        return new PageSliderAdapter(AppNavigator.RouterFragmentLookup.findActivity(getContext()), pageSliderController) {
            @Override
            public final void onPageTapped(final PageSliderPageView pageView) {
                // A tapped page becomes current and the strip becomes the active list;
                // refresh(false, false) only rebinds and never scrolls. The finally block
                // schedules the section scroll even if the refresh throws.
                try {
                    PageSliderView.this.pageSliderController.setCurrentPage(pageView.page);
                    activeView = PageSliderView.this.pageView;
                    PageSliderView.this.refresh(false, false);
                } finally {
                    PageSliderView.this.scrollSectionLater(pageView.page.pageNumber);
                }
            }
        };
    }

    /**
     * False until setDocument has installed both adapters, when either list is empty, and again
     * after detach sets both adapters to null.
     */
    public final boolean hasAdapters() {
        final SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
        final PageSliderAdapter pageAdapter = (PageSliderAdapter) pageView.getAdapter();
        return sectionAdapter != null && pageAdapter != null && sectionAdapter.getItemCount() > 0 && pageAdapter.getItemCount() > 0;
    }

    public boolean isTabletLayout() {
        return DisplayUtils.isTablet();
    }

    public final void scrollSectionLater(final int pageNumber) {
        // Delays the section scroll by 200 ms on the view's handler.
        this.handler.postDelayed(new TaskRunnable(pageNumber, 0, this), 200L);
    }

    public PageSliderController getPageSliderController() {
        return this.pageSliderController;
    }

    /**
     * Overridable; the constructor inflates whatever this returns.
     */
    public int getLayout() {
        return R.layout.page_slider;
    }

    /**
     * The thumbnail image height plus 50 dp, used by the constructor to size the strip's parent.
     */
    public int getPagesHeight() {
        return PageSliderPageView.getImageHeight() + DisplayUtils.dpToPx(50);
    }

    /**
     * Inverse of syncSections: the strip's scroll is divided by the same coefficient. With
     * coefficient 2, a strip scroll of 600 becomes a section scroll of 300, applied as offset -300
     * on row 0 along whichever axis the section list uses.
     */
    public final void syncSectionScroll() {
        if (this.pageView == this.activeView) {
            if (!hasAdapters()) {
                return;
            }

            final PageSliderAdapter pageAdapter = (PageSliderAdapter) this.pageView.getAdapter();
            final int sectionScroll = (int) (this.getPageViewScrollX() / ((pageAdapter.totalWidth - this.getPagesWidth()) * 1.0F / this.getSectionContentSize()));

            LinearLayoutManager layoutManager = (LinearLayoutManager) this.sectionView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, -sectionScroll);
        }
        updateCaption();
    }

    /**
     * Phones only. Each attached section row recomputes its fade after the list has moved.
     */
    public final void resetSectionItems() {
        if (!isTabletLayout()) {
            for (int i = 0; i < sectionView.getChildCount(); i++) {
                View view = sectionView.findContainingItemView(sectionView.getChildAt(i));
                RecyclerView.ViewHolder vh = (view == null ? null : sectionView.getChildViewHolder(view));
                if (vh != null) {
                    ((SectionViewHolder) vh).updateFade();
                }
            }
        }
    }

    /**
     * Makes the strip the active list and immediately pulls the section list into line with it.
     */
    public void showPageView() {
        this.activeView = this.pageView;
        this.syncSectionScroll();
    }

    /**
     * Scrolls one row beyond the completely visible range, before the first row or after the last.
     * When no row is completely visible, both positions are -1 and nothing moves.
     */
    public final void stepSection(final boolean startDirection) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) this.sectionView.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        int position2 = layoutManager.findLastCompletelyVisibleItemPosition();
        if (position != -1 && position2 != -1) {
            if (startDirection) {
                layoutManager.scrollToPosition(position - 1);
            } else {
                layoutManager.scrollToPosition(position2 + 1);
            }
        }
    }

    /**
     * Restores the previously highlighted holder's labels and then hides those of the given
     * holder: its double label always, and each side label only when its page is the given page.
     * Calling it with null and null only clears the previous highlight, as updateCaption does
     * first. This lets the floating sectionText stand in for the page's own label.
     */
    public final void highlightPage(final PageSliderViewHolder holder, final Page page) {
        if (this.selectedHolder != null) {
            PageSliderViewHolder previous = this.selectedHolder.get();
            if (previous != null) {
                previous.sectionText.setAlpha(1);
                previous.sectionRightText.setAlpha(1);
                previous.sectionDoubleText.setAlpha(1);
            }
            this.selectedHolder = null;
        }

        if (holder != null) {
            this.selectedHolder = new WeakReference<>(holder);
            holder.sectionDoubleText.setAlpha(0);
            View leftView = holder.sectionText;
            if (page != null && page.equals(holder.item.left)) {
                leftView.setAlpha(0);
            } else {
                leftView.setAlpha(1);
            }
            View rightView = holder.sectionRightText;
            if (page != null && page.equals(holder.item.right)) {
                rightView.setAlpha(0);
            } else {
                rightView.setAlpha(1);
            }
        }
    }

    /**
     * Refuses to show the slider when the adapters are empty, no current page exists, the view is
     * detached or no document is set; in that case readiness is cleared and thumbnail loads stop.
     * Otherwise readiness follows the argument, visible thumbnails load when it is shown, and the
     * newspaper toolbars are updated. show() runs before the view becomes visible.
     */
    public final void setSliderShown(final boolean sliderShown) {
        if (!hasAdapters() || (sliderShown && getCurrentPage() == null) || detached || this.pageSliderController.document == null) {
            this.pageSliderController.isReady = false;
            this.pageSliderController.loadingDisposables.clear();
            if (this.pageSliderController.isReady) {
                this.pageSliderController.loadVisiblePages();
            }
            return;
        }

        this.pageSliderController.isReady = sliderShown;
        this.pageSliderController.loadingDisposables.clear();
        if (this.pageSliderController.isReady) {
            this.pageSliderController.loadVisiblePages();
        }
        if (this.newspaperListener != null) {
            final NewspaperView newspaperView = this.newspaperListener.newspaperView;
            if (sliderShown) {
                newspaperView.chromeHidden = false;
            } else {
                String pendingArticleId = NewspaperView.pendingArticleId;
                newspaperView.showToolbar();
            }
            String pendingArticleId = NewspaperView.pendingArticleId;
            newspaperView.updateToolbars();
        }
        if (sliderShown) {
            show();
        }
        setVisibility(sliderShown ? VISIBLE : GONE);
    }

    /** The document reader's view of the slider: expanded while it is shown. */
    public final SliderState state = new SliderState(this);

    /**
     * Counts as expanded only when the view is visible and the controller is ready. A refused
     * setSliderShown leaves the visibility unchanged but clears readiness, so it never reports
     * expanded.
     */
    public static final class SliderState {
        private final PageSliderView owner;

        SliderState(PageSliderView owner) {
            this.owner = owner;
        }

        public boolean getExpanded() {
            return owner.getVisibility() == VISIBLE && owner.pageSliderController.isReady;
        }
    }

    /**
     * Same as setSliderShown; only the name differs.
     */
    public final void setExpanded(final boolean expanded) {
        setSliderShown(expanded);
    }

    /** Stops loading page thumbnails while the reader is paused. */
    public void pause() {
        // Only thumbnail loads are dropped; readiness and other subscriptions stay, so resume can
        // reload.
        this.pageSliderController.loadingDisposables.clear();
    }

    /** Loads the visible page thumbnails again once the reader resumes. */
    public void resume() {
        if (this.pageSliderController.isReady) {
            this.pageSliderController.loadVisiblePages();
        }
    }

    public final void refresh() {
        refresh(false, false);
    }

    /**
     * Re-measures the sections if any exist, makes the strip active, updates the caption and
     * refreshes with scrolling allowed, then posts two follow-up runnables: one after 100 ms and
     * one on the next loop.
     */
    public final void show() {
        SectionAdapter sectionAdapter = (SectionAdapter) this.sectionView.getAdapter();
        if (sectionAdapter != null && sectionAdapter.getItemCount() > 0) {
            sectionAdapter.measureSections();
        }
        this.activeView = this.pageView;
        this.pageSliderController.setCurrentPage(null);
        updateCaption();
        this.refresh(false, true);
        this.postDelayed(new app.text.TaskRunnable(2, this), 100L);
        this.post(new RunDispatcher(3, this));
    }

    /**
     * Tablets only. It picks a focus item, which is the last visible item for a loaded document
     * and the first otherwise, then picks which side of that spread the caption belongs to,
     * highlights it and places sectionText.
     */
    public final void updateCaption() {
        if (!isTabletLayout()) {
            return;
        }

        highlightPage(null, null);
        SectionAdapter sectionAdapter = (SectionAdapter) sectionView.getAdapter();
        PageSliderAdapter pageAdapter = (PageSliderAdapter) pageView.getAdapter();
        if (sectionAdapter == null || pageAdapter == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) pageView.getLayoutManager();
        PageSliderViewHolder holder;
        PageSliderController controller = this.pageSliderController;
        MyLibraryItem document = controller.document;
        int padding = DisplayUtils.dpToPx(15);
        int position = document.isLoaded() ? layoutManager.findLastVisibleItemPosition() : layoutManager.findFirstVisibleItemPosition();
        Page page;
        Page neighbor;
        PageSliderPageView pageView;

        if (position == -1) return;
        holder = (PageSliderViewHolder) this.pageView.findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        PageItem item = pageAdapter.getItem(position);
        if (document.isLoaded()) {
            pageView = holder.pageView;
            if (holder.rightPageView.page != null) {
                // Loaded document: the caption follows the right page unless the item's right edge
                // lies beyond the strip width plus the right page's width plus padding, that is,
                // unless the right page is still fully past the right edge.
                if (holder.itemView.getRight() > this.pageView.getMeasuredWidth() + holder.rightPageView.getImageWidth() + padding) {
                    pageView = holder.pageView;
                } else {
                    pageView = holder.rightPageView;
                }
            }
        } else {
            pageView = holder.pageView;
            if (holder.rightPageView.page != null) {
                // Document not loaded: the caption follows the right page once the item's left
                // edge is past minus (leftWidth + padding). For example, with leftWidth 200 and 15
                // dp padding of 30 px, that happens when left is less than -230.
                if (holder.itemView.getLeft() < -(item.leftWidth + padding)) {
                    pageView = holder.rightPageView;
                }
            }
        }
        page = pageView.page;
        highlightPage(holder, page);

        // Text and maximum width change only when the section name differs. The maximum width is
        // that of the section's first item: both sides when they share a section, otherwise the
        // side that carries it.
        if (!this.sectionText.getText().equals(page.sectionName)) {
            PageSliderViewHolder.setSectionText(page, sectionText);

            int index = pageAdapter.indexOfPage(controller.findSectionRange(page).page);
            if (index != -1) {
                PageItem latestParentPageItem = pageAdapter.getItem(index);
                if (latestParentPageItem.left != null && latestParentPageItem.right != null &&
                        latestParentPageItem.left.sectionName.equals(latestParentPageItem.right.sectionName)) {
                    sectionText.setMaxWidth(latestParentPageItem.leftWidth + latestParentPageItem.rightWidth);
                } else if (latestParentPageItem.left != null && latestParentPageItem.left.sectionName.equals(page.sectionName)) {
                    sectionText.setMaxWidth(latestParentPageItem.leftWidth);
                } else if (latestParentPageItem.right != null && latestParentPageItem.right.sectionName.equals(page.sectionName)) {
                    sectionText.setMaxWidth(latestParentPageItem.rightWidth);
                }
            }
            // Measures with unspecified specs, so getMeasuredWidth below gives the caption's
            // natural width within its maximum width.
            sectionText.measure(0, 0);
        }

        int right;
        int pagesWidth = this.getPagesWidth();
        if (document.isLoaded()) {
            // Loaded document: the caption ends padding short of the item's right edge and is
            // capped to stay inside the strip. For example, item right 900, caption 150 and
            // padding 30 give 720, and with a strip width of 1000 the result is min(850, 720) =
            // 720. If the page's getLeftPage shares its section, the caption is pinned to the
            // strip's right edge.
            right = (holder.itemView.getRight() - sectionText.getMeasuredWidth() - padding);
            right = Math.min(pagesWidth - sectionText.getMeasuredWidth(), right);
            if (page.getLeftPage() != null && page.getLeftPage().sectionName.equals(page.sectionName)) {
                right = pagesWidth - sectionText.getMeasuredWidth();
            }
        } else {
            // Document not loaded: the caption starts padding in from the chosen page view's left
            // edge and never goes below 0. It is pinned to 0 when the page's getRightPage shares
            // its section.
            right = (holder.itemView.getLeft() + padding + pageView.getLeft());
            right = Math.max(0, page.getRightPage() != null && page.getRightPage().sectionName.equals(page.sectionName) ? 0 : right);
        }

        // The neighbour is on the side the caption faces. If the focus spread's two sides share a
        // section and the neighbour is one of them, it steps once more, past that page.
        neighbor = document.isLoaded() ? page.getRightPage() : page.getLeftPage();
        if (neighbor != null && holder.item.left != null && holder.item.right != null && holder.item.left.sectionName.equals(holder.item.right.sectionName)) {
            if (holder.item.left == neighbor || holder.item.right == neighbor) {
                neighbor = document.isLoaded() ? neighbor.getRightPage() : neighbor.getLeftPage();
            }
        }

        // keep the caption clear of the next section's pages
        if (neighbor != null && !neighbor.sectionName.equals(page.sectionName)) {
            // Loaded document: the edge is the neighbour item's right side minus padding, minus
            // the right page's width when the neighbour is that item's left page and a right page
            // exists, plus gap. It replaces the position only when it lies past the strip width
            // minus the caption width.
            position = pageAdapter.indexOfPage(neighbor);
            if (position != -1) {
                holder = (PageSliderViewHolder) this.pageView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    if (document.isLoaded()) {
                        int edge = holder.itemView.getRight() - padding + (neighbor.equals(holder.pageView.page) && holder.rightPageView.page != null ? -holder.rightPageView.getWidth() : 0) + gap;
                        if (edge > this.pageView.getMeasuredWidth() - sectionText.getMeasuredWidth()) {
                            right = edge;
                        }
                    } else {
                        // Document not loaded: when the caption plus gap is wider than the
                        // neighbour's left edge, the caption is moved left of that edge. For
                        // example, left 100 and caption 150 plus gap 10 give -60, partly
                        // off-screen.
                        int left = holder.itemView.getLeft() + padding + (neighbor.equals(holder.rightPageView.page) ? holder.rightPageView.getLeft() : 0);
                        int captionWidth = sectionText.getMeasuredWidth() + gap;
                        if (captionWidth > left) {
                            right = left - captionWidth;
                        }
                    }
                }
            }
        }

        // Moves sectionText horizontally, so nothing is laid out again. A section named only by
        // its page number shows no caption text.
        this.sectionText.setTranslationX(right);
        if (String.valueOf(page.pageNumber).equals(page.sectionName)) {
            this.sectionText.setText("");
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // Registered before the superclass runs, so configuration and memory callbacks are active
        // for the whole attached period.
        getContext().registerComponentCallbacks(componentCallbacks);
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        this.getContext().unregisterComponentCallbacks(this.componentCallbacks);
        // isPaused stays true, so a later setDocument skips grouping pages by section. Clearing
        // the adapters makes hasAdapters false, and detached makes setSliderShown return early.
        // The zip file and PDF loader are released and their references dropped.
        final PageSliderController controller = this.pageSliderController;
        controller.isPaused = true;
        controller.loadingDisposables.clear();
        controller.disposables.clear();
        Releasables.release(controller.zipFile);
        controller.zipFile = null;
        final ArticleImageLoader pdfLoader = controller.pageFilter;
        if (pdfLoader != null) {
            pdfLoader.release();
        }
        controller.pageFilter = null;

        activeView = null;
        sectionView.setAdapter(null);
        pageView.setAdapter(null);
        selectedHolder = null;
        detached = true;
        newspaperListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * Rebinds both lists. Only when canScroll is set and the current page's item is not completely
     * visible does it scroll: the offset puts leftWidth pixels of the item at the strip's middle.
     * For example, width 1000 and leftWidth 180 give an offset of 320. With isActiveView true,
     * activeView is cleared so neither list follows the scroll; otherwise the strip becomes active
     * and the section list follows it.
     */
    public final void refresh(final boolean isActiveView, final boolean canScroll) {
        if (!hasAdapters()) {
            return;
        }

        final SectionAdapter sectionAdapter = (SectionAdapter) this.sectionView.getAdapter();
        final PageSliderAdapter pageAdapter = (PageSliderAdapter) this.pageView.getAdapter();
        sectionAdapter.notifyDataSetChanged();
        pageAdapter.notifyDataSetChanged();

        if (canScroll) {
            final int pageIndex = pageAdapter.indexOfPage(this.getCurrentPage());
            if (pageIndex != -1) {
                final PageItem item = pageAdapter.getItem(pageIndex);
                LinearLayoutManager layoutManager = (LinearLayoutManager) this.pageView.getLayoutManager();

                final int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                final int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (pageIndex < firstPosition || pageIndex > lastPosition) {
                    final int leftPadding = (int) (getPagesWidth() / 2.0F) - item.leftWidth;
                    if (isActiveView) {
                        activeView = null;
                    } else {
                        activeView = pageView;
                    }
                    ((LinearLayoutManager) pageView.getLayoutManager()).scrollToPositionWithOffset(pageIndex, leftPadding);
                    post(new MainActionRunnable(6, this));
                }
            }
        }
    }

    /**
     * The first and last page numbers of the group in pageList that holds page, or null when no
     * group holds it.
     */
    public static int[] findPageListRange(java.util.Hashtable<Integer, List<com.evsanor.pressreader.android.core.layout.Page>> pageList,
            com.evsanor.pressreader.android.core.layout.Page page) {
        // Either argument being null gives null with no scan.
        if (pageList == null || page == null) {
            return null;
        }
        // Groups are checked in the Hashtable's iteration order, and the first group whose list
        // contains the page, compared by equals, wins.
        for (List<com.evsanor.pressreader.android.core.layout.Page> pages : pageList.values()) {
            if (pages == null || !pages.contains(page)) {
                continue;
            }
            // The range is the lowest and highest number in that group, whatever order the pages
            // are listed in. For example, numbers 5, 3 and 4 give [3, 5].
            int first = Integer.MAX_VALUE;
            int last = Integer.MIN_VALUE;
            for (com.evsanor.pressreader.android.core.layout.Page p : pages) {
                first = Math.min(first, p.getNumber());
                last = Math.max(last, p.getNumber());
            }
            return new int[] {first, last};
        }
        return null;
    }
}
