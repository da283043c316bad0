/*
 * Loads a Glide bitmap into a square target whose width and height are both imageSize, and hands
 * the decoded bitmap to the stored callback; clearing the load does nothing.
 */
package app.discovery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import onboarding.TagCheckedCallback;
import kotlin.Unit;
public final class CallbackBitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
  public final kotlin.jvm.functions.Function1<Bitmap, Unit> callback;

  public CallbackBitmapTarget(int imageSize, TagCheckedCallback callback) {
    super(imageSize, imageSize);
    this.callback = callback;
  }

  @Override
  public final void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
      // The callback runs once for each bitmap Glide delivers, and the transition argument is not
      // used.
      callback.invoke((Bitmap) resource);
  }

  @Override
  public final void onLoadCleared(Drawable placeholder) {}
}
