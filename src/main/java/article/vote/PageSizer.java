/*
 * Computes a target page size from given or screen dimensions, then picks the image crop that best
 * fits a zoomed view of that width. initSize sets pageWidth and pageHeight, and selectBestFit
 * reads them. Calling initSize again recomputes the size.
 */
package article.vote;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import java.util.Iterator;

import app.reader2.Article;
import app.reader2.Article2;
import app.reader2.IntRect;

public final class PageSizer {
    public int pageWidth;
    public int pageHeight;

    public PageSizer(final Context context, final int width, final int height) {
        initSize(context, width, height);
    }

    public final void initSize(final Context context, final int width, final int height) {
        // If either dimension is zero, the size falls back to the display metrics. Height is cut
        // to 80 percent in both cases; for example, 1080 by 1920 gives 1080 by 1536.
        if (width == 0 || height == 0) {
            final DisplayMetrics metrics = context.getResources()
                    .getDisplayMetrics();
            pageWidth = metrics.widthPixels;
            pageHeight = (int) (metrics.heightPixels * 0.8f);
        } else {
            pageWidth = width;
            pageHeight = (int) (height * 0.8f);
        }
    }

    public final Article2 selectBestFit(final Article story) {
        Article2 cropToUse = null;

        // The target area is the full width by 67 percent of that width. Each candidate is scaled
        // so its width fills pageWidth.
        final Point zoomSize = new Point(pageWidth, (int) (pageWidth * 0.67f));
        final int maxHeight = Math.max(pageWidth, pageHeight);
        final float zoomRatio = zoomSize.x * 1.0f;

        Article2 candidate;
        float scaleFactor = 0f;
        float aspectRatio = 0f;
        IntRect bestBounds = null;
        // Images are preferred; links are used only when images is null or empty.
        for (final Iterator it = (story.images != null && !story.images.isEmpty() ? story.images : story.getAllLinks()).iterator(); it.hasNext(); ) {
            candidate = (Article2) it.next();
            final float scaleToUse = zoomRatio / candidate.bounds.width;
            final float aspectRatioToUse = 1.0f * candidate.bounds.width / candidate.bounds.height;

            // A candidate qualifies only if three things hold: its scaled height fits within
            // maxHeight, it is enlarged at most 7 times, and it is less than 4 times wider than
            // tall. A zero width or height produces an infinite or NaN value that fails these
            // checks. Example: pageWidth 1000 with bounds 500 by 400 gives scale 2, scaled height
            // 800 and ratio 1.25.
            if (candidate.bounds.height * scaleToUse <= maxHeight && scaleToUse <= 7.0f && aspectRatioToUse < 4.0f) {
                final boolean chooseCrop;

                if (bestBounds == null) {
                    chooseCrop = true;
                } else {
                    final boolean closerToGoldenRatio = Math.abs(aspectRatioToUse - 0.67f) < Math.abs(aspectRatio - 0.67f);
                    // A later candidate replaces the current best in either of two cases. The
                    // first is when its ratio is nearer 0.67. The second is when it is shorter
                    // than the target height while the current best, at its own scale, is taller
                    // than the target height divided by 0.6.
                    chooseCrop = closerToGoldenRatio || (candidate.bounds.height * scaleToUse < zoomSize.y && zoomSize.y / (bestBounds.height * scaleFactor) < 0.6f);
                }

                if (chooseCrop) {
                    scaleFactor = scaleToUse;
                    aspectRatio = aspectRatioToUse;
                    bestBounds = candidate.bounds;
                    cropToUse = candidate;
                }
            }
        }

        // Returns null when no candidate qualifies, including when the list is empty.
        return cropToUse;
    }
}
