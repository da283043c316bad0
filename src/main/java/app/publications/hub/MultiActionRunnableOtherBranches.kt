package app.publications.hub

import android.graphics.drawable.Drawable
import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.views.PreviewAnimationListener

/**
 * MultiActionRunnable's kind 1, moved out unchanged: it reads another version's preview animator
 * (AnimatedPagePreview$PreviewAnimator.outer, which this tree lacks). Only PreviewAnimationListener
 * hands kind 1, and nothing creates a PreviewAnimationListener. Kept out of the build (README,
 * left-out list).
 */
class MultiActionRunnableOtherBranches(
    private val type: Int,
    private val ref1: Any,
    private val ref2: Any
) : Runnable {
    override fun run() {
        when (type) {
            // Shows the loaded drawable and hides the placeholder.
            1 -> {
                val listener = ref1 as PreviewAnimationListener
                val drawable = ref2 as Drawable
                listener.owner.outer.imageView.setImageDrawable(drawable)
                listener.owner.outer.placeholder.visibility = View.GONE
            }
        }
    }
}
