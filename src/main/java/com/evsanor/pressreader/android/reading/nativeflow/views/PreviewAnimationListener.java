/*
 * Listens for the end of a preview animation. It then posts a MultiActionRunnable, carrying this
 * listener and the drawable, to the owner's page view, so that work runs after the current
 * animation callback has returned. The start and repeat callbacks do nothing.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

import app.publications.hub.MultiActionRunnable;

public final class PreviewAnimationListener implements Animation.AnimationListener {
    public final AnimatedPagePreview$PreviewAnimator owner;
    public final Drawable drawable;

    public PreviewAnimationListener(AnimatedPagePreview$PreviewAnimator owner, Drawable drawable) {
        this.owner = owner;
        this.drawable = drawable;
    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // Reaches the page view through the animator's reference to its outer instance.
        owner.this$0.pageView.post(new MultiActionRunnable(1, this, drawable));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
