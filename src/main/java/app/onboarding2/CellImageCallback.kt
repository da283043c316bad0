/*
 * Receives the image URL built for a cell. If the URL is non-null and the cell's tag still
 * matches, it asks the controller's listener to load the image at the given width, and the result
 * goes back through a CellBitmapCallback that checks the tag again.
 */
package app.onboarding2

import com.evsanor.pressreader.android.onboarding.view.InterestCell

class CellImageCallback(private val cell: InterestCell,
                        private val hashCode: Int,
                        private val controller: InterestCellController,
                        private val width: Int) : (String?) -> Unit {

    override fun invoke(url: String?) {
        if (url != null && cell.tag == hashCode) {
            controller.listener?.let { listener ->
                listener.onImageRequested(url, width, CellBitmapCallback(cell, hashCode))
            }
        }
    }
}
