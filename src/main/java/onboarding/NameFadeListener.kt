/*
 * Keeps a cell's name hidden while the given animator set runs: transparent at start, faded back
 * in on end, and set straight to fully opaque on cancel.
 */
package onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.evsanor.pressreader.android.onboarding.PublicationCell

/**
 * Hides the cell's name while an animation runs and fades it back in afterwards.
 */
class NameFadeListener(
    private val cell: PublicationCell,
    private val animator: AnimatorSet) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        cell.name.alpha = 1.0f
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        cell.name.apply {
            // Reuses the set's duration, so the fade-in lasts as long as the animation it follows.
            animate().setDuration(animator.getDuration()).alpha(1.0f).start()
        }
    }

    override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
        super.onAnimationStart(animation, isReverse)
        cell.name.alpha = 0.0f
    }
}
