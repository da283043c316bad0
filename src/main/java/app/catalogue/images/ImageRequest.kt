package app.catalogue.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads one image URL into an ImageView. Run it on a background executor: the download and
 * decoding happen on the calling thread, then the bitmap is set and [onLoaded] called on the main
 * thread. A null URL, a failed download or a view that is gone leaves the view unchanged.
 */
class ImageRequest(
    view: ImageView,
    val url: String?,
    private val onLoaded: (() -> Unit)? = null
) : Runnable {
    private val viewRef = WeakReference(view)

    /** A request tagged with the position of the page it loads (image galleries). */
    var position: Int = -1
        private set

    constructor(view: ImageView, url: String?, position: Int) : this(view, url, null) {
        this.position = position
    }

    override fun run() {
        val bitmap = url?.let { load(it) } ?: return
        mainHandler.post {
            val view = viewRef.get() ?: return@post
            view.setImageBitmap(bitmap)
            onLoaded?.invoke()
        }
    }

    private fun load(url: String): Bitmap? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } else {
                null
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
