package app.actions2

import com.evsanor.pressreader.android.NewspaperView
import functional.Action

class ViewRefreshTask(private val kind: Int, private val target: Any) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                val view = target as NewspaperView
                val renderView = view.renderView
                if (renderView != null) {
                    // Geometry is recalculated first so the redraw uses the new box.
                    renderView.displayBox.recalculate()
                    // postInvalidate rather than invalidate, so this can run off the UI thread.
                    view.renderView.postInvalidate()
                }
            }
            // The other kind (the order request's subscription flags) is in ViewRefreshTaskOtherBranches.
            else -> {}
        }
    }

}
