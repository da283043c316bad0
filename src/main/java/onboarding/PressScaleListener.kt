/*
 * On end, clears the animator's running set and re-checks the pressed state; on cancel, clears the
 * set, forces isPressed false and restores scale 1.0.
 */
package onboarding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Resets the state of a [PressScaleAnimator] when its animation ends or is cancelled.
 */
class PressScaleListener(private val scaleAnimator: PressScaleAnimator) :  AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        scaleAnimator.animatorSet = null
        scaleAnimator.isPressed = false
        scaleAnimator.view.apply {
            scaleX = 1.0f
            scaleY = 1.0f
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // Cleared before updateScale, because updateScale starts nothing while animatorSet is set.
        scaleAnimator.animatorSet = null
        scaleAnimator.updateScale()
    }
}
