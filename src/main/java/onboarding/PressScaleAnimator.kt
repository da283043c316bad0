/*
 * Animates a view's scale to follow its pressed drawable state, running at most one animation at a
 * time. updateScale is meant to be called when the drawable state changes; it starts a 200 ms set
 * only when the state differs from isPressed and no set is running. PressScaleListener clears
 * animatorSet on end and calls updateScale again, so a press or release made mid-animation is
 * picked up afterwards.
 */
package onboarding

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator

/**
 * Scales a view to [pressedScale] while it is pressed and back to its normal size when released.
 */
class PressScaleAnimator(val view: View, private val pressedScale: Float) {
    var isPressed: Boolean = false
    var animatorSet: AnimatorSet? = null

    fun updateScale() {
        val drawableState = view.drawableState
        var pressed = false
        for (j in drawableState.indices) {
            if (drawableState[j] == android.R.attr.state_pressed) {
                pressed = true
            }
        }
        // Example: pressed while idle at scale 1.0 with pressedScale 0.9 gives a decelerating move
        // from 1.0 to 0.9; release then overshoots back to 1.0.
        if (isPressed != pressed && animatorSet == null) {
            val px: Float = view.measuredWidth / 2f
            if (view.pivotX != px) {
                view.pivotX = px
            }
            val py: Float = view.measuredHeight / 2f
            if (view.pivotY != py) {
                view.pivotY = py
            }
            isPressed = pressed
            val animDuration: Long = 200
            val animatedScale = view.scaleX
            val toScale = if (pressed) pressedScale else 1.0f
            val interpolator: Interpolator = if (pressed) DecelerateInterpolator() else OvershootInterpolator(3.0f)
            AnimatorSet().apply {
                duration = animDuration
                this.interpolator = interpolator
                play(
                    ObjectAnimator.ofFloat(view, View.SCALE_X, animatedScale, toScale)
                ).with(
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, animatedScale, toScale)
                )
                setDuration(animDuration)
                animatorSet = this
                addListener(PressScaleListener(this@PressScaleAnimator))
            }
            animatorSet?.start()
        }
    }
}
