package app.onboarding2

import android.view.ViewTreeObserver
import app.events.EventBus
import app.model3.ImageUrlBuilder
import app.model3.Interest
import com.evsanor.pressreader.android.onboarding.view.InterestCell

class ImagePreDrawListener(
    private val cell: InterestCell,
    private val hashCode: Int,
    private val controller: InterestCellController,
    private val interest: Interest
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removed first so it fires once per bind. Returning true lets the frame draw.
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        // Skipped if the cell was rebound to another interest before its first draw.
        if (cell.tag == hashCode) {
            val hashCode = interest.interestId.hashCode()
            cell.tag = hashCode
            // Interests without an imageId request nothing.
            interest.imageId?.let { imageId ->
                val width = cell.width
                val imageLoader = controller.imageLoader
                val imageUrl = lx.r_2(kx.i_2(EventBus.stream()), ImageUrlBuilder(interest, width))
                        .j(zw.a_2.a())
                val observer = fx.g_2(CellImageCallback(cell, hashCode, controller, width), dx.a_2.e)
                imageUrl.d(observer)
                imageLoader.b(observer)
            }
        }

        return true
    }
}
