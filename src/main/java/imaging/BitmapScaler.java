package imaging;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales bitmaps for small views.
 */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    /**
     * Scales the bitmap to width x height, stores the result as JPEG in file and returns it; the
     * source bitmap is recycled. A failed save still returns the scaled bitmap.
     */
    public static Bitmap scaleAndSave(Bitmap bitmap, int width, int height, File file) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(1, height), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            file.delete();
        }
        return scaled;
    }

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio
     * (ArticleDetailsView's logos). The source bitmap is left as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
