/*
 * Holds the state shared by interest cells. The listener answers selection queries, receives
 * clicks and loads images, and imageLoader collects the image subscriptions that
 * ImagePreDrawListener creates. imageLoader is lateinit, so it must be assigned before any cell is
 * drawn.
 */
package app.onboarding2

import app.model3.Interest
import com.evsanor.pressreader.android.onboarding.view.InterestCell

class InterestCellController {

    interface Callbacks {
        fun isInterestSelected(interest: Interest): Boolean

        fun onInterestClick(interest: Interest)

        fun onImageRequested(imageId: String, width: Int, bitmap: CellBitmapCallback): Unit
    }

    lateinit var imageLoader: io.reactivex.disposables.CompositeDisposable
    var listener: Callbacks? = null

    fun bindSelection(cell: InterestCell,
                      interest: Interest
    ) {
        val listener = listener
        // With no listener, every cell is shown unselected.
        cell.isSelected = listener?.isInterestSelected( interest ) ?: false
    }
}
