package imaging

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * A Glide request listener that runs errorCallback when the load fails. It never consumes the
 * event, so Glide still sets the resource or the error placeholder.
 */
open class ImageLoadListener<T> : RequestListener<T> {

    var errorCallback: (() -> Unit)? = null

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
        errorCallback?.invoke()
        return false
    }

    override fun onResourceReady(resource: T & Any, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        return false
    }
}
