package app.catalogue.images

import android.os.Handler
import android.os.Looper
import com.evsanor.pressreader.android.view.OrderImageView
import java.lang.ref.WeakReference

/**
 * Loads one issue cover into an order screen's image view. Run it off the main thread (the
 * thumbnail service lookup blocks); the image is set on the main thread while the view is alive.
 */
class ThumbnailRequest(view: OrderImageView, private val loader: NewspaperThumbnailLoader) : Runnable {
    private val viewRef = WeakReference(view)

    override fun run() {
        val view = viewRef.get() ?: return
        val request = loader.loadThumbnail(view)
        Handler(Looper.getMainLooper()).post {
            viewRef.get()?.let { request.into(it) }
        }
    }
}
