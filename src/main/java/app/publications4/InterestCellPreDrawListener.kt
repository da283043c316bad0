package app.publications4

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ViewTreeObserver
import app.events.EventBus
import app.model3.ImageUrlBuilder
import app.model3.Interest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.publications.view.ListenerHolder
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver

/**
 * Loads a search-result interest cell's image once the cell is laid out (its width is known), as
 * the onboarding interest cells do (app.onboarding2.ImagePreDrawListener). A cell rebound to
 * another interest (another tag) gets nothing.
 */
class InterestCellPreDrawListener(
    private val cell: SearchResultsInterestCell,
    private val hashCode: Int,
    private val holder: ListenerHolder,
    private val interest: Interest
) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removed first so it fires once per bind. Returning true lets the frame draw.
        cell.viewTreeObserver.removeOnPreDrawListener(this)
        if (cell.tag == hashCode && interest.imageId != null) {
            val width = cell.width
            val imageUrl = EventBus.stream().firstOrError().map(ImageUrlBuilder(interest, width)::invoke)
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<String>({ url ->
                if (cell.tag == hashCode) {
                    Glide.with(cell).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (cell.tag == hashCode) cell.setBitmap(resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
                }
            }, Functions.ON_ERROR_MISSING)
            imageUrl.subscribe(observer)
            holder.disposables.add(observer)
        }
        return true
    }
}
