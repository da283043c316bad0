/*
 * Re-initialises the flow's page sizes whenever the observed view's width or height changes. Sizes
 * that are zero or negative are skipped.
 */
package flow

import android.view.View
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class RouterLayoutChangeListener(
    private val router: FlowRouterFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Only sizes are compared, not positions: moving from 0..100 to 50..150 keeps the width at
        // 100 and is ignored.
        if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
            (right - left).takeIf { it > 0 }?.apply {
                (bottom - top)
                    .takeIf { it > 0 }
                    ?.let { router.flowViewModel.layoutManager.initSize(router.context, this, it) }
            }
        }
    }
}
