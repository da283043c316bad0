/*
 * Acts only when a splash animation ends and lets the owner's view model choose the next step;
 * start, repeat and cancel do nothing.
 */
package app.ui4

import android.animation.Animator

class FragmentAnimatorListener(
    private val owner: SplashFragment
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        with(owner.viewModel) {
            when {
                lastFlag == true -> reset()
                !delayed -> {
                    // With no handler the delayed step is skipped; otherwise delayedRunnable runs
                    // 1000 ms later.
                    val handler = handler ?: return
                    handler.postDelayed(delayedRunnable, 1000L)
                }
                else -> Unit
            }

        }
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {}

}
