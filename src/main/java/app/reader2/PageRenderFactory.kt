/*
 * Builds a video block from a media item by copying its layout, URLs, thumbnail and placeholder,
 * and attaches a new listener bound to that block.
 */
package app.reader2

import android.graphics.RectF
import app.logging.ReaderUtils

class PageRenderFactory : ReaderUtils() {
    override fun createItem(content: MediaItem?): BasePageItem =
        VideoBlock().apply {
            videoLayer = null
            listener = VideoListener(this)
            layoutRect = content!!.layoutRect
            videoUrl = content.videoUrl
            xmlPrefix = content.xmlPrefix
            thumbnailUrl = content.thumbnailUrl
            mediaType = content.mediaType
            thumbnail = content.thumbnail
            placeholderDrawable = content.placeholderDrawable
            // A 100×300 rect autoplays, but a 200×200 rect does not.
            autoPlay = layoutRect.width < 120 || layoutRect.height < 120
            videoBounds = RectF()
        }
}
