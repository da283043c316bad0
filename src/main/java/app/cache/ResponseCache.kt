/*
 * Keeps at most ten DqResponse entries, each with an expiry value, in an Android LruCache that
 * drops the least recently used entry beyond that, and builds string keys for them by checksumming
 * a request's fields.
 */
package app.cache

import android.util.LruCache
import java.util.zip.CRC32
import dq.DqRequest
import dq.DqResponse

class ResponseCache {
    val cache = LruCache<String, CacheEntry>(10)

    data class CacheEntry(
        val response: DqResponse,
        val expires: Long
    )

    companion object {
        @JvmStatic
        fun computeKey(request: DqRequest): String {
            val key =
                request.userName + request.requestBody + request.activation

            // The cache key is the hex CRC32 of the request parts
            val crc32 = CRC32()
            val bytes = key.toByteArray()
            crc32.update(bytes, 0, bytes.size)

            // toHexString drops leading zeros, so a key can be from one to eight hex digits long,
            // for example "1a2b" rather than "00001a2b".
            return java.lang.Long.toHexString(crc32.value)
        }
    }
}
