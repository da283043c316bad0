/*
 * Glide target that puts a loaded source logo at the start of a title TextView with 8 dp padding.
 * It clears the title text when the logo is to stand in for it.
 */
package app.feed.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.hc.R;

import display.DisplayUtils;

public final class SourceIconCallback extends com.bumptech.glide.request.target.CustomTarget<Bitmap> {
  public final TextView titleView;
  public final Context context;

  public SourceIconCallback(TextView titleView, final Context context) {
    this.titleView = titleView;
    this.context = context;
  }

  @Override
  public final void onLoadCleared(Drawable placeholder) {
  }

  @Override
  public final void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
    BitmapDrawable logoDrawable = new BitmapDrawable(this.context.getResources(), bitmap);
    titleView.setCompoundDrawablesWithIntrinsicBounds(logoDrawable, null, null, null);
    titleView.setCompoundDrawablePadding(DisplayUtils.dpToPx(8));
    int maxIconWidth = context.getResources().getDimensionPixelOffset(R.dimen.feed_source_max_icon_width);
    // Hide the title when the icon is wide enough to stand alone
    if (maxIconWidth == 0 || bitmap.getWidth() > maxIconWidth) {
      titleView.setText("");
    }
  }
}
