/*
 * A Glide BitmapTransformation that ignores outHeight and derives the height from the requested
 * width and the bitmap's own ratio.
 */
package transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales the image to the target width, keeping its aspect ratio (nativeflow.views.PageSetView
 * auto-fit pages).
 */
public class FitWidthTransformation extends BitmapTransformation {
    private static final String ID = "transformations.FitWidthTransformation";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A width of zero or less, or a bitmap already at the requested width, is returned
        // unchanged without a new bitmap.
        if (outWidth <= 0 || toTransform.getWidth() == outWidth) {
            return toTransform;
        }
        // Example: 800x1200 at width 400 gives round(1200 * 400 / 800) = 600; max(1, ...) keeps a
        // very wide image at least one pixel high.
        int height = Math.max(1, Math.round((float) toTransform.getHeight() * outWidth / toTransform.getWidth()));
        return Bitmap.createScaledBitmap(toTransform, outWidth, height, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // The transformation has no parameters, so all instances are equal and share the fixed ID
        // for hash code and disk cache key.
        return o instanceof FitWidthTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
