/*
 * Keeps ArticleHeaderBinder.animating true from an animation's start to its end, for animations
 * started by slideView; the cancel and repeat callbacks leave the flag unchanged themselves.
 */
package app.ui2;

import android.animation.Animator;

public final class TranslationAnimListener implements Animator.AnimatorListener {
    public final ArticleHeaderBinder owner;

    public TranslationAnimListener(ArticleHeaderBinder owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
