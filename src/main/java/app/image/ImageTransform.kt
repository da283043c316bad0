package app.image

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/** Cover images of gift cards: scaled and cropped to fill their view. */
class ImageTransform : CenterCrop()
