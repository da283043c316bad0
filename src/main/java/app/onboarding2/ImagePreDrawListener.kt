/*
 * Defers an interest cell's image request until just before the cell is drawn, when its width is
 * known. The listener removes itself and checks that the cell's tag still matches. It then builds
 * the image URL from the first EventBus emission and delivers it on the main thread to
 * CellImageCallback. The subscription is added to the controller's imageLoader so it is disposed
 * along with the others.
 */
package app.onboarding2

import android.view.ViewTreeObserver
import app.events.EventBus
import app.model3.ImageUrlBuilder
import app.model3.Interest
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver

class ImagePreDrawListener(
    private val cell: InterestCell,
    private val hashCode: Int,
    private val controller: InterestCellController,
    private val interest: Interest
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removed at once, so later frames do not repeat the request.
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        if (cell.tag == hashCode) {
            // Computed from the same interestId the adapter used, so for the same interest the tag
            // value does not change.
            val hashCode = interest.interestId.hashCode()
            cell.tag = hashCode
            // An interest without an imageId gets no request, and the cell stays without an image.
            interest.imageId?.let { imageId ->
                val width = cell.width
                val imageLoader = controller.imageLoader
                val imageUrl = EventBus.stream().firstOrError().map(ImageUrlBuilder(interest, width)::invoke)
                        .observeOn(AndroidSchedulers.mainThread())
                val observer = ConsumerSingleObserver<String>(CellImageCallback(cell, hashCode, controller, width)::invoke, Functions.ON_ERROR_MISSING)
                imageUrl.subscribe(observer)
                imageLoader.add(observer)
            }
        }

        // Returning true lets the current draw go ahead.
        return true
    }
}
