package models

import com.bumptech.glide.load.model.GlideUrl

/**
 * A Glide model for an image address. Without an address there is nothing to fetch: the model
 * then points at NO_IMAGE, which Glide fails to open, so the target keeps its placeholder.
 */
open class ImageModel(url: String?) : GlideUrl(if (url.isNullOrEmpty()) NO_IMAGE else url) {
    companion object {
        const val NO_IMAGE = "about:blank"
    }
}
