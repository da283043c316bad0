/*
 * Waits for the first pre-draw so the view's measured width can pick the thumbnail size, then
 * requests the thumbnail. The view is re-tagged with the newspaper info's hash code, and
 * TagCheckedCallback checks that same value, so a bitmap that arrives after the view is re-tagged
 * never reaches the BitmapSetter.
 */
package onboarding

import android.view.ViewTreeObserver
import app.catalogue.images.NewspaperThumbnailLoader
import app.catalogue.images.ThumbnailOptions
import app.catalogue.images.ImageSizes
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.view.PRImageView

/**
 * Requests a newspaper thumbnail once the view has been measured.
 */
class ImageLoadPreDrawListener(
    private val view: PRImageView,
    private val tag: Int,
    private val newspaperImageLoader: ListenerHolder?,
    private val newspaperInfo: NewspaperInfo,
    private val bitmapSetter: BitmapSetter) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        // Removed first, so a registration triggers at most one request; returning true lets each
        // draw go ahead.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // A different tag means the view was rebound after this listener was added, so nothing is
        // requested.
        if (view.tag == tag) {
            val loader = NewspaperThumbnailLoader(newspaperInfo).apply {
                width = ImageSizes.forWidth(view.width)
                shadowMode = ThumbnailOptions.ShadowMode.None
                shelf = false
            }
            newspaperInfo.hashCode().also {
                view.tag = it
                // Nothing is loaded when the listener is null.
                newspaperImageLoader?.listener?.loadThumbnail(
                    loader,
                    TagCheckedCallback(
                        view,
                        it,
                        bitmapSetter
                    )
                )
            }
        }
        return true
    }
}
