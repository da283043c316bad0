package app.reader

import app.reader2.Article2

/**
 * One picture of an article's image strip: the article image region and its position in the strip.
 * The strip's views carry it in their tag, and a tap hands it to the strip's listener.
 */
class ImageItem(
    @JvmField val image: Article2,
    @JvmField val index: Int
)
