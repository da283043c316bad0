package app.animation

import android.animation.AnimatorSet

/** A view that follows the animation that brings it in (see StaggeredScaleAnimator). */
interface AnimatedView {
    fun attachAnimation(animator: AnimatorSet)
}
