package app.catalogue.images

/**
 * The thumbnail widths the image server renders; a requested width is rounded up to one of them,
 * so thumbnails of nearly equal size share one cached image.
 */
object ThumbnailSizes {
    private val WIDTHS = intArrayOf(100, 150, 200, 300, 400, 600, 800, 1200)

    /** The smallest served width that covers widthPx, or the largest served width. */
    @JvmStatic
    fun fromWidth(widthPx: Int): Int = WIDTHS.firstOrNull { it >= widthPx } ?: WIDTHS.last()

    /** The served width for a thumbnail of the given pixel size. */
    @JvmStatic
    fun widthForSize(sizePx: Int): Int = fromWidth(sizePx)
}
