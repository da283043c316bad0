/*
 * Runs one of two view jobs chosen by kind, using four untyped arguments whose types depend on
 * that kind. Kind 0 invalidates and re-lays out up to four views. Any other kind shows a new
 * drawable in an AnimatedPagePreview's right image and starts two animations on its left and right
 * containers. Callers must pass the arguments in the order run casts them.
 */
package app.feed.cards;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class AnimationRunnable implements Runnable {
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object third;
  public final Object fourth;

  public AnimationRunnable(Object first, Object second, Object third, Object fourth, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
  }

  @Override
  public final void run() {
    // Kind 0 needs first to be a non-null TextView; the other three may be null and are skipped
    // when they are.
    switch (kind) {
      case 0:
        TextView textViewA = (TextView) this.first;
        TextView textViewB = (TextView) this.second;
        View viewC = (View) this.third;
        View imageViewD = (View) this.fourth;

        textViewA.invalidate();
        textViewA.requestLayout();

        if (textViewB != null) {
          textViewB.invalidate();
        }
        if (textViewB != null) {
          textViewB.requestLayout();
        }

        if (viewC != null) {
          viewC.invalidate();
        }
        if (viewC != null) {
          viewC.requestLayout();
        }

        if (imageViewD != null) {
          imageViewD.invalidate();
        }
        if (imageViewD != null) {
          imageViewD.requestLayout();
        }
        break;
      // Every kind other than 0 lands here, so the arguments must be a preview, a drawable and two
      // AnimationSets, in that order.
      default:
        AnimatedPagePreview preview = (AnimatedPagePreview) this.first;
        Drawable rightDrawable = (Drawable) this.second;
        AnimationSet turnAnim = (AnimationSet) this.third;
        AnimationSet nextTurnAnim = (AnimationSet) this.fourth;

        preview.rightPreview.setImageDrawable(rightDrawable);
        preview.leftContainer.startAnimation(turnAnim);
        preview.rightContainer.startAnimation(nextTurnAnim);
        break;
    }
  }
}
