/*
 * An LRU cache of at most size entries, where each value carries an absolute expiry in epoch
 * milliseconds. get removes an entry and returns null once that time has passed. An expiry of zero
 * or less never expires.
 */
package app.access

import androidx.collection.LruCache
import java.util.Date

class TimedCache<T> constructor(size: Int) {
    val cache = LruCache<String, Entry2>(size)

    fun put(hash: String, expiresAt: Long, value: T) {
        synchronized(cache) {
            cache.put(hash, Entry2(expiresAt, value))
        }
    }

    operator fun get(hash: String): T? {
        synchronized(cache) {
            val entry = cache[hash]
            // A positive expiry time in the past drops the entry
            if (entry != null && entry.expiresAt > 0 && entry.expiresAt < Date().time) {
                cache.remove(hash)
                return null
            }
            return entry?.value
        }
    }

    inner class Entry2 (val expiresAt: Long, val value: T)
}
