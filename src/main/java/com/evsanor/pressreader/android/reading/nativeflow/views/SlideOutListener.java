package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * End of the old page's slide-out in AnimatedPagePreview: the left image takes the new page, so
 * the container shows it when it snaps back.
 */
public final class SlideOutListener implements Animation.AnimationListener {
    public final AnimatedPagePreview.PreviewListener owner;
    public final Drawable drawable;

    public SlideOutListener(AnimatedPagePreview.PreviewListener owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.outer.leftPreview.setImageDrawable(drawable);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
