package com.evsanor.pressreader.android.newspaperview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.library.MyLibraryItem;
import app.reader2.Article;
import app.reader2.Page;
import ep.odyssey.PdfDocument;
import io.reactivex.FlowableEmitter;

/**
 * Page render view of the page reader, a stand-in for the tiled page renderer: it shows the current
 * page (or spread) from the issue's page images (p{n}.jpg / .png in the item's pages archive),
 * scaled to fit, and reports taps and page changes to its listener. Zooming, tiles and PDF
 * rendering are not rebuilt; the nested types carry the state their callers read.
 */
public class BaseRenderView extends View {

    /** Last view mode chosen by the reader (page or text view). */
    public static int viewMode;

    /** Callbacks of the render view; every method has an empty default. */
    public interface Listener {
        default void onGestureStarted() {}

        default void onPageChanged(Page page) {}

        default void onPageTapped(Page page) {}

        default void onScaleChanged(float scaleFactor) {}

        default void onLinkClicked(Object link) {}

        default void onHighlightSelected(Article article) {}

        /** The pages on display changed (page display, visibility before, colour, scalable, multi-level selection). */
        default void onPageDisplayChanged(BasePageDisplay pageDisplay, boolean oldVisible, boolean color, boolean scalable, boolean multiLevelSelection) {}

        /** A highlighted article was long-pressed at pos. */
        default void onHighlightLongPressed(Article article, android.graphics.PointF pos, int productId) {}
    }

    /** Told of each page the view has shown, to keep the reading position. */
    public interface ReadingMap {
        void onPageRead(Page page);
    }

    /** What a render view shows, to carry it over to another render view. */
    public static class RenderViewState {
        public Page page;
        public float scale = 1f;
    }

    /** The rectangles of the pages shown and the overlays drawn over them. */
    public final class DisplayBox {
        public final List<Page> pageDisplay = new ArrayList<>();
        /** Plain views: the other version's PageOverlay (page model with article ranks/text blocks) stays out. */
        private final List<android.view.View> overlays = new ArrayList<>();

        public List<android.view.View> getOverlays() {
            return overlays;
        }

        /** Back to the whole page, fitted to the view. */
        public void reset() {
            scale = 1f;
            refresh();
        }

        /** Lays the shown pages out again (after a size or mode change). */
        public void recalculate() {
            refresh();
        }

        /** Rebuilds the displayed pages from the current page. */
        public void refresh() {
            pageDisplay.clear();
            if (currentPage != null) {
                pageDisplay.add(currentPage);
                if (!singlePageMode) {
                    Page right = currentPage.getRightPage();
                    if (right != null && right != currentPage) {
                        pageDisplay.add(right);
                    }
                }
            }
        }
    }

    /** Loads PDF pages for the renderer; null when the issue has no PDF. */
    public interface DocumentCache {
        PdfDocument getDocument(int pageIndex, boolean load);
    }

    /** A part of a page at one scale. */
    public static class Tile {
        public int pageIndex;
        public String pageKey;
        public float scale = 1f;
        public Rect rect = new Rect();
        public ArrayList<ImageSlot> images = new ArrayList<>();
        public volatile boolean cancelled;

        public boolean isCancelled() {
            return cancelled;
        }
    }

    /** An image region of a tile, cut out of the rendered bitmap. */
    public static class ImageSlot {
        public Rect bounds;
        public Bitmap image;
    }

    /** Renders the requested tile of its owner. */
    public static class Renderer {
        public final BaseRenderView owner;
        public Rect viewport = new Rect();
        public Tile requestedTile;
        public Tile renderingTile;
        public Tile renderedTile;
        public Bitmap tileBitmap;
        public Runnable callback;

        public Renderer(BaseRenderView owner) {
            this.owner = owner;
        }

        /** The tile is still the one asked for and lies in the viewport. */
        public boolean isCurrent(Tile tile, Rect viewport) {
            return tile != null && tile == requestedTile && !tile.isCancelled()
                    && (viewport == null || viewport.isEmpty() || Rect.intersects(tile.rect, viewport));
        }

        /**
         * Cuts the slot's bounds (page coordinates at the tile's scale) out of a rendered tile;
         * null when they do not overlap.
         */
        public static Bitmap extractImage(ImageSlot slot, Bitmap tileBitmap, Rect tileRect, int pageWidth, int pageHeight) {
            if (slot.bounds == null || tileBitmap == null || tileBitmap.isRecycled()) return null;
            Rect part = new Rect(slot.bounds);
            if (!part.intersect(tileRect) || !part.intersect(0, 0, pageWidth, pageHeight)) return null;
            part.offset(-tileRect.left, -tileRect.top);
            if (!part.intersect(0, 0, tileBitmap.getWidth(), tileBitmap.getHeight())) return null;
            return Bitmap.createBitmap(tileBitmap, part.left, part.top, part.width(), part.height());
        }
    }

    /** A page image request: page index, its rectangle and scale. */
    public static class PageRequest {
        public final int page;
        public final Rect rect;
        public final float scale;

        public PageRequest(int page, Rect rect, float scale) {
            this.page = page;
            this.rect = rect;
            this.scale = scale;
        }
    }

    /** A page image made for a request: page index, rectangle, scale and bitmap. */
    public static class RenderedPage {
        public final int index;
        public final Rect rect;
        public final float scale;
        public final Bitmap bitmap;

        public RenderedPage(int index, Rect rect, float scale, Bitmap bitmap) {
            this.index = index;
            this.rect = rect;
            this.scale = scale;
            this.bitmap = bitmap;
        }
    }

    /**
     * Renders page requests of its view (app.ui4.ClickCallbackHandler drives it): requests for
     * another page than currentPage, or whose emitter was cancelled, are stale. Rendered pages
     * are kept in memory (a copy each, the last LIMIT pages) for the next request of that page.
     */
    public static class PageRenderer {
        public final BaseRenderView this$0;
        public RenderedPage currentPage;
        private final LruCache<Integer, Bitmap> memoryCache = new LruCache<>(RenderTarget.LIMIT);

        public PageRenderer(BaseRenderView view, int pageIndex) {
            this$0 = view;
            currentPage = new RenderedPage(pageIndex, new Rect(), 1f, null);
        }

        public boolean isRequestActual(PageRequest request, FlowableEmitter<?> emitter) {
            return !emitter.isCancelled() && currentPage != null && currentPage.index == request.page;
        }

        public RenderedPage createPage(FlowableEmitter<?> emitter, PageRequest request, Bitmap bitmap) {
            return new RenderedPage(request.page, request.rect, request.scale, bitmap);
        }

        /** A copy of the page's last rendered bitmap (the caller recycles it); null when none is kept. */
        public Bitmap loadCachedBitmap(int page) {
            Bitmap cached = memoryCache.get(page);
            return cached == null || cached.isRecycled() ? null : cached.copy(cached.getConfig(), false);
        }

        /**
         * Renders the request's page from the view's document into the bitmap and writes it to the
         * file; false when the document has no such page, rendering failed or the emitter was cancelled.
         */
        public boolean renderToFile(FlowableEmitter<?> emitter, PageRequest request, Bitmap bitmap, File file) throws IOException {
            PdfDocument document = this$0.documentCache == null ? null : this$0.documentCache.getDocument(request.page, true);
            if (document == null || emitter.isCancelled()) return false;
            if (!document.renderPageToBitmapWithBackground(bitmap, request.page, request.scale, request.scale, this$0.pageBackground)) {
                return false;
            }
            if (emitter.isCancelled()) return false;
            saveTile(this$0, bitmap, file);
            memoryCache.put(request.page, bitmap.copy(bitmap.getConfig(), false));
            return true;
        }
    }

    /** Target of render events: the renderer of a view. */
    public static class RenderTarget extends PageRenderer {
        public static final int LIMIT = 4;

        public RenderTarget(BaseRenderView view, int pageIndex) {
            super(view, pageIndex);
        }
    }

    /** A render request for a page. */
    public static class RenderEvent extends PageRequest {
        public RenderEvent(int page, Rect rect, float scale) {
            super(page, rect, scale);
        }
    }

    /** Redraws its view when told a render finished. */
    public static class RenderListener {
        public final BaseRenderView this$0;

        public RenderListener(BaseRenderView view) {
            this$0 = view;
        }
    }

    /** Render progress, with the listener told of it. */
    public static class RenderState {
        public Object listener;
    }

    /** Loads the background image of a page. */
    public static class BackgroundLoader {
        public Page page;
    }

    /** A view of one page whose bitmap is loaded by key. */
    public static class PageView {
        public final BaseRenderView owner;
        public Page page;

        public PageView(BaseRenderView owner) {
            this.owner = owner;
        }

        public Bitmap loadPageBitmap(String pageKey) {
            return page != null ? loadPageImage(page) : null;
        }
    }

    /** Watermark drawn over rendered tiles when the menu's showWatermark is on. */
    public final Watermark watermark = new Watermark();
    public final Paint watermarkTextPaint = Watermark.textPaint();
    /** Composites the watermark copy over a fresh render; half transparent. */
    public final Paint watermarkPaint = Watermark.bitmapPaint();

    /** The watermark text: the user name signed in to the page's service. */
    public static class Watermark {
        public String getText(com.evsanor.pressreader.android.core.Service service) {
            String name = service != null ? service.getUserName() : null;
            return name != null ? name : "";
        }

        static Paint textPaint() {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.GRAY);
            paint.setTextSize(24f * android.content.res.Resources.getSystem().getDisplayMetrics().density);
            return paint;
        }

        static Paint bitmapPaint() {
            Paint paint = new Paint();
            paint.setAlpha(128);
            return paint;
        }
    }

    protected Page currentPage;
    protected boolean pdf;
    protected ep.odyssey.PdfDocumentController pdfController;
    protected ReadingMap readingMap;
    protected Listener listener;
    protected final DisplayBox displayBox = new DisplayBox();
    protected boolean singlePageMode = true;
    protected boolean rightToLeft;
    protected int paddingTop;
    protected float scale = 1f;
    public int pageBackground = Color.WHITE;
    public DocumentCache pdfDocument;
    public DocumentCache documentCache;
    public Article highlightedArticle;
    public boolean highlightCurrentArticle;

    private final List<Bitmap> pageBitmaps = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;
    private int loadGeneration;

    public BaseRenderView(Context context) {
        this(context, null);
    }

    public BaseRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) listener.onGestureStarted();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null && currentPage != null) listener.onPageTapped(currentPage);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                boolean forward = (velocityX < 0) != rightToLeft;
                return forward ? showNext() : showPrev();
            }
        });
    }

    public static File cacheDir(BaseRenderView view) {
        return new File(view.getContext().getCacheDir(), "tiles");
    }

    public static File getSmallThumbsFolder(BaseRenderView view) {
        return new File(view.getContext().getCacheDir(), "small-thumbs");
    }

    /** Writes a rendered tile into the disk cache as JPEG. */
    public static void saveTile(BaseRenderView view, Bitmap bitmap, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Reads page n's image from the pages archive of its issue; null when it has none. */
    static Bitmap loadPageImage(Page page) {
        MyLibraryItem item = page.issueInfo;
        if (item == null) return null;
        File pages = item.getPagesDir();
        if (!pages.exists()) return null;
        try (ZipFile zip = new ZipFile(pages)) {
            String[] names = {"p" + page.pageNumber + ".jpg", "p" + page.pageNumber + ".png", "p" + page.pageNumber + "_bg.jpg"};
            for (String name : names) {
                ZipEntry entry = zip.getEntry(name);
                if (entry != null) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        return BitmapFactory.decodeStream(in);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return null;
    }

    public DisplayBox getDisplayBox() {
        return displayBox;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Page getCurrentPage() {
        return currentPage;
    }

    public boolean isReady() {
        return currentPage != null;
    }

    public boolean isLoaded() {
        return !pageBitmaps.isEmpty();
    }

    public boolean isSinglePageMode() {
        return singlePageMode;
    }

    public void setSinglePageMode(boolean singlePageMode) {
        this.singlePageMode = singlePageMode;
        setCurrentPage(currentPage);
    }

    public void setRightToLeftOrientation(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setPaddingTop(int top, int height) {
        paddingTop = top + height;
        invalidate();
    }

    public RenderViewState getRenderViewState() {
        RenderViewState state = new RenderViewState();
        state.page = currentPage;
        state.scale = scale;
        return state;
    }

    public void restoreRenderViewState(RenderViewState state) {
        if (state == null) return;
        scale = state.scale;
        if (state.page != null && state.page != currentPage) {
            setCurrentPage(state.page);
        }
    }

    /** Marks an article of the shown page; the stand-in draws its page without the marking. */
    public void setHighlightCurrentArticle(boolean highlight, Article article) {
        highlightCurrentArticle = highlight;
        highlightedArticle = highlight ? article : null;
        invalidate();
    }

    /** Shows page number n of the current issue. */
    public void setCurrentPage(int pageNumber) {
        if (currentPage != null && currentPage.issue != null) {
            Page page = currentPage.issue.getPage(pageNumber);
            if (page != null) setCurrentPage(page);
        }
    }

    public void setCurrentPage(Page page, boolean force) {
        if (force || page != currentPage) setCurrentPage(page);
    }

    /** Shows the page (with its right neighbour in double-page mode) and loads its images. */
    public void setCurrentPage(Page page) {
        boolean changed = page != currentPage;
        currentPage = page;
        displayBox.refresh();
        loadImages();
        if (changed && page != null && listener != null) {
            listener.onPageChanged(page);
        }
        if (changed && page != null && readingMap != null) {
            readingMap.onPageRead(page);
        }
    }

    /** The document is a PDF drawn by the controller rather than page images. */
    public void setPdf(boolean pdf) {
        this.pdf = pdf;
    }

    public boolean isPdf() {
        return pdf;
    }

    /** Back to the whole page, fitted to the view. */
    public void reset() {
        displayBox.reset();
        invalidate();
    }

    /** The PDF controller of the document shown; null for page images. */
    public void setController(ep.odyssey.PdfDocumentController controller) {
        this.pdfController = controller;
    }

    public ep.odyssey.PdfDocumentController getController() {
        return pdfController;
    }

    public void setReadingMapListener(ReadingMap readingMap) {
        this.readingMap = readingMap;
    }

    public boolean showNext() {
        return step(singlePageMode ? 1 : 2);
    }

    public boolean showPrev() {
        return step(singlePageMode ? -1 : -2);
    }

    private boolean step(int delta) {
        if (currentPage == null || currentPage.issue == null) return false;
        Page next = currentPage.issue.getPage(currentPage.pageNumber + delta);
        if (next == null && delta < -1) next = currentPage.issue.getPage(currentPage.pageNumber - 1);
        if (next == null) return false;
        setCurrentPage(next);
        return true;
    }

    /** Drops the page images. */
    public void release() {
        loadGeneration++;
        for (Bitmap bitmap : pageBitmaps) bitmap.recycle();
        pageBitmaps.clear();
    }

    private void loadImages() {
        release();
        final int generation = loadGeneration;
        final List<Page> pages = new ArrayList<>(displayBox.pageDisplay);
        if (pages.isEmpty()) {
            invalidate();
            return;
        }
        new Thread(() -> {
            final List<Bitmap> loaded = new ArrayList<>();
            for (Page page : pages) {
                Bitmap bitmap = loadPageImage(page);
                if (bitmap != null) loaded.add(bitmap);
            }
            mainHandler.post(() -> {
                if (generation != loadGeneration) {
                    for (Bitmap bitmap : loaded) bitmap.recycle();
                    return;
                }
                pageBitmaps.addAll(loaded);
                invalidate();
            });
        }, "page-render").start();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(pageBackground);
        int width = getWidth();
        int height = getHeight() - paddingTop;
        if (width <= 0 || height <= 0) return;
        if (pageBitmaps.isEmpty()) {
            if (currentPage != null) {
                String label = currentPage.pageLabel != null ? currentPage.pageLabel : String.valueOf(currentPage.pageNumber);
                canvas.drawText(label, width / 2f, paddingTop + height / 2f, textPaint);
            }
            return;
        }
        // The pages are laid side by side and fitted, as a whole, into the view.
        float totalWidth = 0;
        float maxHeight = 0;
        for (Bitmap bitmap : pageBitmaps) {
            totalWidth += bitmap.getWidth();
            maxHeight = Math.max(maxHeight, bitmap.getHeight());
        }
        float fit = Math.min(width / totalWidth, height / maxHeight) * scale;
        float left = (width - totalWidth * fit) / 2f;
        float top = paddingTop + (height - maxHeight * fit) / 2f;
        List<Bitmap> ordered = new ArrayList<>(pageBitmaps);
        if (rightToLeft) java.util.Collections.reverse(ordered);
        for (Bitmap bitmap : ordered) {
            RectF dst = new RectF(left, top, left + bitmap.getWidth() * fit, top + bitmap.getHeight() * fit);
            canvas.drawBitmap(bitmap, null, dst, paint);
            left = dst.right;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
