package app.remote

import androidx.collection.LruCache

/**
 * Holds the preloaded-response cache, when one was created; a server or hotspot change empties it
 * with trimToSize(-1).
 */
object PreloadCache {
    @JvmField
    var cache: LruCache<*, *>? = null
}
