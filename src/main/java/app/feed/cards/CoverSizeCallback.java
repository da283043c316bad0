/*
 * Glide target used only to learn a cover's pixel size. It copies the drawable's intrinsic width
 * and height into the holder's coverBounds and redoes the layout, without showing the image.
 */
package app.feed.cards;

import android.graphics.drawable.Drawable;

public final class CoverSizeCallback extends com.bumptech.glide.request.target.SimpleTarget {
  public final NewspaperViewHolder holder;

  public CoverSizeCallback(final NewspaperViewHolder holder) {
    this.holder = holder;
  }

  @Override
  public final void onResourceReady(Object rsc, com.bumptech.glide.request.transition.Transition transition) {
    Drawable drawable = (Drawable) rsc;
    // Once both sides are known this is skipped, so whichever of the two cover targets finishes
    // first sets the size.
    if (holder.coverBounds.width() == 0 || holder.coverBounds.height() == 0) {
      holder.coverBounds.right = drawable.getIntrinsicWidth();
      holder.coverBounds.bottom = drawable.getIntrinsicHeight();
      holder.updateLayout();
    }
  }
}
