package requestoptions;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options under the names the image callers use: a fixed target size, or a bitmap
 * transformation.
 */
public class ImageOptions extends RequestOptions {

    /** Asks Glide for an image of exactly width x height pixels. */
    public ImageOptions withSize(int width, int height) {
        override(width, height);
        return this;
    }

    /** Options that apply transformation to the loaded bitmap. */
    public static ImageOptions forTransformation(Transformation<Bitmap> transformation) {
        ImageOptions options = new ImageOptions();
        options.transform(transformation);
        return options;
    }
}
