package imageloading

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

/**
 * Glide listener of a thumbnail's cover: the title and author drawn over the placeholder show only
 * while no cover is shown, and only when the view asks for them.
 */
class ThumbnailRequestListener(
    private val view: ThumbnailView,
    private val image: ImageView,
    private val title: TextView,
    private val author: TextView
) : RequestListener<Bitmap> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        title.isVisible = view.fakeThumbnailName
        author.isVisible = view.fakeThumbnailAuthor
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        title.isVisible = false
        author.isVisible = false
        return false
    }
}
