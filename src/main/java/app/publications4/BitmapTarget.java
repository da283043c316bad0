package app.publications4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import kotlin.Unit;
import publications.PublicationAdapter;
import kotlin.jvm.functions.Function1;

import target.ImageTarget;

import transition.ImageTransition;

/**
 * Passes each loaded bitmap to the callback; a cleared load does nothing, so the callback keeps
 * the last bitmap.
 */
public final class BitmapTarget extends ImageTarget {
    public final Function1<Bitmap, Unit> callback;

    public BitmapTarget(int size, PublicationAdapter callback) {
        super(size);
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Object resource, ImageTransition glideAnimation) {
        Bitmap bitmap = (Bitmap) resource;
        callback.invoke(bitmap);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
