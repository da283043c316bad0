package cache

import io.reactivex.Single

/**
 * The thumbnail base URL the resource update last fetched (ResourceDownloadTask hands it the
 * service's thumbnail-URL request; ImageUrlFetcher caches the answer per service).
 */
object ThumbnailCache {

    @Volatile
    @JvmStatic
    var baseUrl: String? = null

    /** Runs the request now and keeps its answer. */
    @JvmStatic
    fun update(urls: Single<*>) {
        baseUrl = urls.blockingGet()?.toString()
    }
}
