package app.imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes an image file of a directory, such as a page background of an issue.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Returns null when the file is missing or is not an image.
     */
    public static Bitmap decode(File directory, String name) {
        File file = new File(directory, name);
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
