package images;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Glide helpers for Java callers. */
public final class GlideHelper {
    private GlideHelper() {
    }

    /** Cancels the view's pending load and frees its image. */
    public static void clear(Context context, ImageView view) {
        if (context != null && view != null) {
            Glide.with(context).clear(view);
        }
    }
}
