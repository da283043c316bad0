package app.animation

import android.animation.AnimatorSet
import android.view.View

/**
 * Staggered scale-in of rows of views around a fixed pivot.
 */
class PivotStaggeredAnimator(override val pivotX: Float, override val pivotY: Float) :
    StaggeredScaleAnimator(), PivotScaleAnimator {

    fun createAnimator(views: Array<Array<View>>): AnimatorSet = createAnimation(views)
}
