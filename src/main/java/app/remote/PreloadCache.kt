package app.remote

import cache.LruCache2

/**
 * Holds the preloaded-response cache, when one was created; a server or hotspot change empties it
 * with trimToSize(-1).
 */
object PreloadCache {
    @JvmField
    var cache: LruCache2? = null
}
