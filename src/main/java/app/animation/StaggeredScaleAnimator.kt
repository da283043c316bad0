/*
 * Builds a staggered entrance animation for a grid of views: each view scales from 0.6 to 1 and
 * fades in, after a delay that grows with its row and column. createAnimation first fills the
 * shared timings array, then builds one AnimatorSet per view and adds it to a parent set. The
 * method casts the instance to PivotScaleAnimator, so it requires the instance to also be of that
 * type.
 */
package app.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import kotlin.math.max

abstract class StaggeredScaleAnimator {

    val stepX = 0.6f
    val stepY = 0.6f

    val extraStepX = 0.0f
    val extraStepY = 0.0f

    lateinit var views: Array<Array<View>>
    lateinit var timings: Array<FloatArray>
    var duration : Long = 0

    fun createAnimation(views: Array<Array<View>>) : AnimatorSet {
        this.views = views
        // Every call resets duration to 150 ms, and the timings are multiples of it.
        duration = 150

        // PRECALC: View timing offsets
        var maxTiming = 0.0f
        // Placeholder rows are replaced in the loop, because the rows of the grid may have
        // different lengths.
        this.timings = Array(views.size) { FloatArray(0) }
        for (y in views.indices) {
            this.timings[y] = FloatArray(views[y].size)
            // The extra step applies only from the second gap on, because of max(0, y - 1); with
            // stepY 0.6 and extraStepY 0, row 2 gets 1.2.
            val dy = y * stepY + max(0, y - 1) * extraStepY

            for (x in timings[y].indices) {
                val dx = x * stepX + max(0, x - 1) * extraStepX
                // Views on the same anti-diagonal share a delay; for example, row 1, column 2
                // gives 0.6 + 1.2 = 1.8, which is 270 ms at 150 ms.
                timings[y][x] = dy + dx
                maxTiming = max(maxTiming, timings[y][x])
            }
        }


        // MAIN ANIMATION
        val main = AnimatorSet()

        for (y in views.indices) {
            views[y].forEachIndexed { x, view ->
                val timing = timings[y][x] * duration

                // Start shrunk and invisible, around the pivot the subclass sets (negative keeps the view's own)
                val pivotAnimator = this as PivotScaleAnimator
                // The start state is applied at once, so a view does not show at full size before
                // its delayed animation begins.
                view.scaleX = 0.6f
                view.scaleY = 0.6f
                view.alpha = 0f
                if (pivotAnimator.pivotX >= 0f) {
                    view.pivotX = pivotAnimator.pivotX
                }
                if (pivotAnimator.pivotY >= 0f) {
                    view.pivotY = pivotAnimator.pivotY
                }

                val a1 = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6f, 1f)
                val a2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6f, 1f)
                val a3 = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)

                val animation = AnimatorSet()
                // Separate play calls with no ordering make the three animators run together.
                animation.play(a1)
                animation.play(a2)
                animation.play(a3)
                // toLong truncates fractional milliseconds.
                animation.startDelay = timing.toLong()
                animation.duration = duration

                if (view is AnimatedView) {
                    view.attachAnimation(animation)
                }

                // Child sets have no ordering between them, so the stagger comes only from each
                // child's startDelay.
                main.play(animation)
            }
        }

        return main
    }
}
