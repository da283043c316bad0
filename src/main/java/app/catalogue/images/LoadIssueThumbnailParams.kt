package app.catalogue.images

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.RequestBuilder

/**
 * What an issue thumbnail load asks for: the width to fetch (0 = the server's default), whether
 * the result may be cached and whether the cover is drawn centred. Subclasses build the request.
 */
abstract class LoadIssueThumbnailParams : Cloneable {
    var width: Int = 0
    var cacheable: Boolean = false
    var centered: Boolean = true
    /** Corner radius of the cover in dp; 0 draws square corners. */
    var radius: Int = 0
    var shadowMode: ThumbnailOptions.ShadowMode = ThumbnailOptions.ShadowMode.Shadow
    /** Whether the cover is shown standing on a shelf. */
    var shelf: Boolean = true
    /** Whether the loaded cover fades in; callers that hand the bitmap on turn it off. */
    var fadeIn: Boolean = true

    abstract fun loadThumbnail(view: View): RequestBuilder<Bitmap>

    public override fun clone(): Any = super.clone()
}
