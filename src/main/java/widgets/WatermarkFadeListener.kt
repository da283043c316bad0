package widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import com.evsanor.pressreader.android.onboarding.PublicationCell

/**
 * Fades a cell's cover (or its watermark placeholder) in once the cell's entry animation has run:
 * hidden while the cell scales in, then shown over the same duration.
 */
class WatermarkFadeListener(
    private val cell: PublicationCell,
    private val animator: AnimatorSet
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        cell.image.alpha = 0f
    }

    override fun onAnimationEnd(animation: Animator) {
        cell.image.animate().alpha(1f).setDuration(animator.duration).start()
    }

    override fun onAnimationCancel(animation: Animator) {
        cell.image.alpha = 1f
    }
}
