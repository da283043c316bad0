package imaging

import com.bumptech.glide.load.resource.bitmap.CenterCrop

/**
 * Article and notification pictures: scaled to fill the requested size and cropped around the
 * centre, so a wide or tall picture keeps its middle.
 */
class ImageTransformation : CenterCrop()
