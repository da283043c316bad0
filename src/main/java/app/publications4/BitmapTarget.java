/*
 * Glide target that loads a bitmap at a square size and hands it to a Function1 callback once it
 * is ready.
 */
package app.publications4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import kotlin.Unit;
import publications.PublicationAdapter;
import kotlin.jvm.functions.Function1;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapTarget extends CustomTarget<Bitmap> {
    public final Function1<Bitmap, Unit> callback;

    public BitmapTarget(int size, PublicationAdapter callback) {
        // The one size is used for both width and height.
        super(size, size);
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
        callback.invoke(bitmap);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
    }
}
