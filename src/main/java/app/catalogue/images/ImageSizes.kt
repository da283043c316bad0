package app.catalogue.images

/**
 * The widths the image servers are asked for. A wanted width is rounded up to the next of a fixed
 * set of widths, so that nearby sizes share one cached image on the server, in the HTTP cache and
 * in Glide's cache.
 */
object ImageSizes {

    /** The widths, in pixels, that image requests use; ascending. */
    @JvmField
    val WIDTHS = intArrayOf(40, 60, 80, 100, 120, 160, 200, 240, 300, 360, 400, 480, 600, 720, 800, 1000, 1200, 1600, 2000)

    /** The largest width requested; wider images are asked for at this width. */
    const val MAX_WIDTH = 2000

    /**
     * The smallest width of [WIDTHS] that is at least width, or [MAX_WIDTH] when width is larger.
     * A width of 0 or less (size unknown) gives 0, which callers send as "no width".
     * Example: 164 gives 200, 80 gives 80, 5000 gives 2000.
     */
    @JvmStatic
    fun forWidth(width: Int): Int {
        if (width <= 0) return 0
        for (w in WIDTHS) {
            if (w >= width) return w
        }
        return MAX_WIDTH
    }
}
