/*
 * Glide target that puts a loaded cover drawable on a NewspaperViewHolder's background switcher,
 * first filling in the cover size if it is still unknown.
 */
package app.feed.cards;

import android.graphics.drawable.Drawable;

import app.tasks2.ViewTask;
import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher;

public final class CoverDrawableCallback extends com.bumptech.glide.request.target.SimpleTarget {
  public final NewspaperViewHolder holder;
  public final boolean animated;

  public CoverDrawableCallback(final NewspaperViewHolder holder, final boolean animated) {
    this.holder = holder;
    this.animated = animated;
  }

  @Override
  public final void onResourceReady(Object rsc, com.bumptech.glide.request.transition.Transition transition) {
    Drawable drawable = (Drawable) rsc;
    // A zero width or height means no size is known yet, so the drawable's intrinsic size is taken
    // and the layout is recomputed. A size that is already known is kept.
    if (holder.coverBounds.width() == 0 || holder.coverBounds.height() == 0) {
      holder.coverBounds.right = drawable.getIntrinsicWidth();
      holder.coverBounds.bottom = drawable.getIntrinsicHeight();
      holder.updateLayout();
    }
    AnimatedImageSwitcher switcher = holder.backgroundSwitcher;
    if (animated) {
      switcher.setDrawableAnimated(drawable);
    }else {
      switcher.setDrawable(drawable);
      // The non-animated path also posts a ViewTask, which runs later on the switcher's thread.
      switcher.post(new ViewTask(4, switcher));
    }
  }
}
