package app.image

import models.ImageModel

/**
 * A Glide model for an image address; subclasses such as ThumbnailItem give their own cache key.
 */
open class ImageUrl(url: String?) : ImageModel(url)
