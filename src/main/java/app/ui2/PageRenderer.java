/*
 * Loads the cached layer bitmaps of one issue page and flattens them into a single bitmap. It
 * returns null when nothing usable is cached. The page directory comes from the owning adapter's
 * issue, and the page index is fixed at construction.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.evsanor.pressreader.android.view.PagesView;

import cache.ImageCache;

import java.util.concurrent.Callable;

public final class PageRenderer implements Callable
{
    public final PagesView.IssuePagesAdapter owner;
    public final int pageIndex;
    public PageRenderer(PagesView.IssuePagesAdapter owner, int pageIndex)
    {
        this.owner = owner;
        this.pageIndex = pageIndex;

    }

    // Draws all layers of the page onto one bitmap
    @Override
    public final Object call()
    {
        PagesView.IssuePagesAdapter self = this.owner;

        int localIndex2 = this.pageIndex;
        Bitmap[] bitmaps = ImageCache.loadPage(self.getIssue().getPagesDir().getPath(), localIndex2);

        if (bitmaps != null)
        {
            int bitmapCount = bitmaps.length;
            // The first layer decides the output's width, height and config. If the first layer is
            // missing, null is returned even when later layers exist.
            if ((bitmapCount != 0) && bitmaps[0] != null)
            {

                Bitmap bitmap = Bitmap.createBitmap(bitmaps[0].getWidth(), bitmaps[0].getHeight(), bitmaps[0].getConfig());
                Canvas canvas = new Canvas(bitmap);

                for (int index = 0; index < bitmaps.length; index++)
                {
                    Bitmap sectionBitmap = bitmaps[index];
                    if (sectionBitmap == null)
                    {
                        continue;
                    }
                    // Layers are drawn in array order at the origin with an identity matrix and no
                    // paint. Later layers cover earlier ones, and anything larger than the first
                    // layer is clipped to its size; null layers are skipped.
                    canvas.drawBitmap(sectionBitmap, new Matrix(), null);
                }

                return bitmap;
            }
        }

        return null;
    }
}
