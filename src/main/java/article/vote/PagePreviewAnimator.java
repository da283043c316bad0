/*
 * Animator listener that fades both side containers of an AnimatedPagePreview together.
 */
package article.vote;

import android.animation.ValueAnimator;

import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;

public final class PagePreviewAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final AnimatedPagePreview view;

    public PagePreviewAnimator(AnimatedPagePreview view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast needs a float-valued animator such as ValueAnimator.ofFloat; each frame sets
        // the same alpha on the left and right containers.
        float alpha = (Float) valueAnimator.getAnimatedValue();
        this.view.leftContainer.setAlpha(alpha);
        this.view.rightContainer.setAlpha(alpha);
    }
}
