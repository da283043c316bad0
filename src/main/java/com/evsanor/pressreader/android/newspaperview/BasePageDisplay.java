/*
 * Shared base for drawing one newspaper page. It holds the page, a background and a foreground
 * preview bitmap loaded for the current library item, and a lazily built list of highlight
 * rectangles for article titles and links. setPage calls recycle() and then reloads the previews;
 * addHighlights builds the list once per page; drawHighlights maps those page-space rectangles
 * into canvas coordinates. Because recycle() clears the list, the next addHighlights call rebuilds
 * it. Subclasses supply the actual page drawing and tile recycling.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evsanor.pressreader.android.GApp;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.MyLibraryItem;
import com.evsanor.pressreader.android.core.PageBitmapLoader;
import com.evsanor.pressreader.android.core.layout.Article;
import com.evsanor.pressreader.android.core.layout.LayoutRect;
import com.evsanor.pressreader.android.core.layout.Link;
import com.evsanor.pressreader.android.core.layout.Page;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageDisplay {

    protected Bitmap mPreviewBg;
    protected Bitmap mPreviewFg;
    /**
     * Page layout width divided by preview bitmap width; for example, a page width of 1200 and a
     * preview width of 300 give 4.
     */
    protected float mPreviewScale;

    /**
     * Null means not built yet, while an empty list means it was built and there is nothing to
     * highlight.
     */
    protected List<HighlightItem> highlightItems;

    public Page mPage;

    public static class HighlightItem {
        public RectF rect;
        public Paint paint;

        public HighlightItem(RectF r, Paint p) {
            rect = r;
            paint = p;
        }
    }

    public void addHighlights() {
        // Built only once per page: a non-null list means the work is done, and recycle() resets
        // it to null.
        if ( highlightItems != null || mPage == null )
            return;

        PackageManager packageManager = GApp.sInstance.getPackageManager();

        Paint paint = new Paint();
        paint.setColor(GApp.sInstance.getResources().getColor(R.color.highlight));

        Paint paint_link = new Paint();
        paint_link.setColor(GApp.sInstance.getResources().getColor(R.color.highlight_link));

        // The list is assigned before the early return below, so a page with no articles or links
        // is not rescanned on every call.
        highlightItems = new ArrayList<HighlightItem>();

        if( (mPage.getArticles() == null || mPage.getArticles().size() <= 0 ) &&
            (mPage.getLinks() == null || mPage.getLinks().size() <= 0 ) )
            return;

        // Title rectangles use the title paint, and each article's page and article links use the
        // link paint.
        if (mPage.getArticles() != null) {
            for (Article article : mPage.getArticles()) {
                if (article.getTitle() != null) {
                    List<LayoutRect> rects = article.getTitle().getRects();
                    if (rects != null && rects.size() > 0)
                        for (LayoutRect layoutRect : rects)
                            highlightItems.add(new HighlightItem(new RectF(layoutRect.getRect()), paint));
                }

                if (article.getPageLinkTo() != null && article.getPageLinkTo().getRect() != null)
                    highlightItems.add(new HighlightItem(article.getPageLinkTo().getRect().getRectF(1), paint_link));

                if (article.getArticleLinkFrom() != null && article.getArticleLinkFrom().getRect() != null)
                    highlightItems.add(new HighlightItem(article.getArticleLinkFrom().getRect().getRectF(1), paint_link));

                if (article.getArticleLinkTo() != null && article.getArticleLinkTo().getRect() != null)
                    highlightItems.add(new HighlightItem(article.getArticleLinkTo().getRect().getRectF(1), paint_link));
            }
        }

        List<Link> links = mPage.getLinks();
        if (links != null && links.size() > 0)
            for (Link link : links) {
                // Phone links are only highlighted on devices that can make calls
                if (link.getType().equalsIgnoreCase("Phone") && !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                    continue;

                List<LayoutRect> rects = link.getRects();
                if (rects != null && rects.size() > 0)
                    for (LayoutRect layoutRect : rects)
                        highlightItems.add(new HighlightItem(new RectF(layoutRect.getRect()), paint_link));
            }
    }

    protected boolean setPage(Page page) {
        boolean pageChanged = false;
        // Reloads when the page changes, or when both previews are missing for the same page, for
        // example after recycle().
        if (mPage != page || (mPreviewBg == null && mPreviewFg == null)) {
            // Releases the old bitmaps and drops the highlights before the new page is assigned.
            recycle();

            mPage = page;
            if (mPage != null) {
                MyLibraryItem item = MyLibraryItem.getCurrent();
                if (item != null) {
                    Bitmap[] previews = PageBitmapLoader.loadPurgeableBitmaps(item.getPagesFile(), mPage);
                    if (previews != null) {
                        mPreviewBg = previews[0];
                        mPreviewFg = previews[1];

                        // The background width is preferred, then the foreground width, then 1.
                        // Example: a page width of 1000 and a preview width of 250 give a scale of
                        // 4.
                        if (mPreviewBg != null)
                            mPreviewScale = (float) mPage.getRect().width / (float) mPreviewBg.getWidth();
                        else if (mPreviewFg != null)
                            mPreviewScale = (float) mPage.getRect().width / (float) mPreviewFg.getWidth();
                        else
                            mPreviewScale = 1f;
                    }
                    // True whenever a current library item exists, even if no previews loaded.
                    // With a null page or no item the result is false, although mPage has still
                    // been replaced.
                    pageChanged = true;
                }
            }
        }
        return pageChanged;
    }

    /**
     * The fields are set to null after recycling so that no recycled bitmap gets drawn, and so
     * that setPage sees the previews as missing and reloads them.
     */
    public void recycle() {
        if (mPreviewBg != null) {
            mPreviewBg.recycle();
            mPreviewBg = null;
        }
        if (mPreviewFg != null) {
            mPreviewFg.recycle();
            mPreviewFg = null;
        }

        highlightItems = null;
    }

    abstract void recycleTiles();

    abstract void draw(Canvas canvas, float localMX, float localMY, float localScale, boolean hadMovement);

    protected void drawHighlights(Canvas canvas, float localMX, float localMY, float localScale) {
        if (highlightItems == null || highlightItems.isEmpty() || mPage == null)
            return;

        // The canvas offset of the page origin is the view offset plus the page position
        // multiplied by the current scale.
        float dx = localMX + mPage.getRect().x * localScale;
        float dy = localMY + mPage.getRect().y * localScale;

        // The corner radius is 3 page units scaled, so at localScale 2 it is 6 px, and clipped
        // edges may extend 6 px past the canvas.
        float roundness = 3 * localScale;
        float highlightSurplus = roundness;
        RectF viewport = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        for (HighlightItem item : highlightItems) {

            RectF r = new RectF(dx + item.rect.left * localScale, dy + item.rect.top * localScale, dx + item.rect.right * localScale, dy + item.rect.bottom * localScale);

            // Rectangles entirely outside the canvas are skipped.
            if (RectF.intersects(viewport, r)) {

                // Clip to the canvas, leaving room so the rounded corners stay off-screen
                if (r.left < -highlightSurplus)
                    r.left = -highlightSurplus;

                // Example: on an 800 px wide canvas with a 6 px surplus, a right edge of 950 is
                // clamped to 806.
                if (r.right > canvas.getWidth() + highlightSurplus)
                    r.right = canvas.getWidth() + highlightSurplus;

                if(r.top < -highlightSurplus)
                    r.top = -highlightSurplus;

                if(r.bottom > canvas.getHeight() + highlightSurplus)
                    r.bottom = canvas.getHeight() + highlightSurplus;

                canvas.drawRoundRect(r, roundness, roundness, item.paint);
            }
        }
    }
}
