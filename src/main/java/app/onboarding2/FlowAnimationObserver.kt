/*
 * Animates rows that an adapter inserts into a RecyclerView. On each insertion it waits for the
 * next pre-draw pass. It then plays a staggered entrance on the inserted rows, with an optional
 * header slide-and-fade played first, and plays the fragment's continue-button animation alongside
 * the rows. The observer needs an adapter that implements HasHeader, and it reads the header flag
 * once, at construction.
 */
package app.onboarding2

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.animation.PivotStaggeredAnimator
import device.DeviceUtils
import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager
import app.ui2.ListAdapterBase

class FlowAnimationObserver(
    adapter: ListAdapterBase<*, *>,
    private val recyclerView: RecyclerView,
    private val fragment: OnboardingFragment
) : RecyclerView.AdapterDataObserver() {

    /**
     * The cast throws ClassCastException if the adapter does not implement HasHeader, and the flag
     * is not read again if the header changes later.
     */
    private val hasHeader = (adapter as HasHeader).hasHeader()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        recyclerView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so each insertion runs this block at most
                // once.
                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                if (
                    recyclerView.visibility != View.VISIBLE
                    || recyclerView.childCount == 0
                ) {
                    // Returning false cancels this frame's draw, and nothing is animated when the
                    // list is hidden or has no laid-out children.
                    return false
                }

                val animatorSet = AnimatorSet()
                // This skips the header row. With a header and 10 items inserted from position 0,
                // the rows for positions 1 to 9 (9 items) are animated here, and the header gets
                // its own animation below.
                val delayOffset = if (hasHeader && positionStart == 0) 1 else 0
                val targetChildren = DeviceUtils.getChildViewRows(
                    recyclerView,
                    positionStart + delayOffset,
                    itemCount - delayOffset
                )

                val pivotY = if (recyclerView.layoutManager is AlignedFlowLayoutManager) {
                    0f
                } else {
                    -1f
                }
                val staggeredAnimator = PivotStaggeredAnimator(pivotY, pivotY).createAnimator(targetChildren)

                // This is the end time of the last child animation: a start delay of 300 plus a
                // duration of 200 gives 500 ms. It is 0 when there are no target rows.
                var staggeredDuration = if (staggeredAnimator.childAnimations.isNotEmpty())
                    staggeredAnimator.childAnimations.last().let { it.startDelay + it.duration }
                else 0L
                val animator = animatorSet.play(staggeredAnimator)

                if (delayOffset > 0) {
                    val firstHolder = recyclerView.findViewHolderForAdapterPosition(0)
                    val headerView = firstHolder?.itemView
                    if (headerView != null) {
                        val headerAnimator = AnimatorSet().apply {
                            duration = 150
                            interpolator = DecelerateInterpolator()
                            play(
                                ObjectAnimator.ofFloat(
                                    headerView,
                                    View.TRANSLATION_Y,
                                    -headerView.height / 3f,
                                    0f
                                )
                            )
                            play(ObjectAnimator.ofFloat(headerView, View.ALPHA, 0f, 1f))
                        }
                        // When the header view is found, the continue-button timing uses the 150
                        // ms header duration instead of the staggered end time.
                        staggeredDuration = headerAnimator.duration
                        // The rows start only after the header animation ends.
                        animator.after(headerAnimator)
                    }
                }

                val continueAnimator = fragment.createContinueButtonAnimator(staggeredDuration)
                if (continueAnimator != null) {
                    // The continue button starts together with the rows, not after them.
                    animator.with(continueAnimator)
                }
                animatorSet.start()
                return false
            }
        })
    }
}
