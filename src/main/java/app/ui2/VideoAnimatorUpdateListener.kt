/*
 * Moves the left margin from half of mViewParams.leftMargin toward zero as the animator's float
 * value rises to 1.
 */
package app.ui2

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.ViewGroup
import com.evsanor.pressreader.android.view.VideoView

class VideoAnimatorUpdateListener(
    private val animator: ValueAnimator,
    private val screen: Point,
    private val layoutParams: ViewGroup.MarginLayoutParams,
    private val videoView: VideoView

) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animator.animatedValue as Float
        // Example: a leftMargin of 201 halves by integer division to 100, and at value 0.25 the
        // margin becomes 75.
        layoutParams.leftMargin = ((videoView.mViewParams.leftMargin / 2) * (1 - value)).toInt()
    }
}
