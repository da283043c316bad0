/*
 * After the title holder is laid out, moves its pivot to the left-centre so that scaling keeps its
 * left edge in place. It then measures, in window coordinates, the gap from the icon's right edge
 * to the holder's left edge and hands that gap to an AppBarOffsetListener.
 */
package dataprovider

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import app.ui2.ViewBounds

class TitleHolderLayoutListener(private val fragment: SimilarFlowFragment, private val rootView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        fragment.llHolder.pivotX = 0f
        fragment.llHolder.pivotY = fragment.llHolder.height / 2f

        val titleLeft = ViewBounds.getViewRectInWindow(rootView.context as Activity, fragment.llHolder).left
        val closeRight = ViewBounds.getViewRectInWindow(rootView.context as Activity, fragment.ivToolbarIcon).right
        fragment.appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(fragment, titleLeft - closeRight))

        // Unregistering after the first call means only one offset listener is added; otherwise
        // every layout pass would stack another one.
        fragment.llHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

}
