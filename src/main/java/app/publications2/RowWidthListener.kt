/*
 * A layout listener that stores the recycler view's measured width in the fragment's sections
 * adapter. When the width changes, it re-notifies the publication rows so they rebind for it.
 */
package app.publications2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.model.HubItemView

class RowWidthListener(private val fragment: PublicationsFragment,
                       private val recyclerView: RecyclerView) :
                        View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        fragment.run {
            // Does nothing until the fragment has a sections adapter.
            val adapter = sectionsAdapter ?: return
            val width = recyclerView.measuredWidth

            // When the width is unchanged, all work is skipped, so layout passes that keep the
            // width cause no rebinding.
            if (adapter.rowWidth != width) {
                adapter.rowWidth = width

                // Refreshes each run of consecutive publication rows so they are laid out for the new width
                var firstRowIdx = RecyclerView.NO_POSITION
                val itemCount = adapter.itemCount
                for (idx in 0 until itemCount) {
                    if (adapter.getItem(idx) is HubItemView.PublicationsRow) {
                        if (firstRowIdx == RecyclerView.NO_POSITION) {
                            firstRowIdx = idx
                        }
                    } else if (firstRowIdx != RecyclerView.NO_POSITION) {
                        // A non-row item closes the open run. For example, with [header, row, row,
                        // header, row], index 3 notifies start 1, count 2.
                        adapter.notifyItemRangeChanged(firstRowIdx, idx - firstRowIdx)
                        firstRowIdx = RecyclerView.NO_POSITION
                    }
                }

                // A run that reaches the end is closed here. In that example, start 4 and count 5
                // - 4 = 1.
                if (firstRowIdx != RecyclerView.NO_POSITION) {
                    adapter.notifyItemRangeChanged(firstRowIdx, adapter.itemCount - firstRowIdx)
                }
            }
        }
    }
}
