package io.jalbetix.androidsdk.publication

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.net.URL

/**
 * A book's manifest as the reader's JavaScript navigator reads and writes it: metadata, links,
 * reading order, resources and navigation lists, plus the processed text resources, position
 * lists and content blobs the app adds ("fp:" fields, see [PublicationJsonAdapter]).
 */
@JsonClass(generateAdapter = true)
data class Publication(
        val metadata: Metadata,
        val links: List<Link>,
        val readingOrder: List<Link>,
        val resources: List<Link>? = null,
        val toc: List<Link>,
        val pageList: List<Link>? = null,
        val landmarks: List<Link>? = null,
        val loa: List<Link>? = null,
        val loi: List<Link>? = null,
        val lot: List<Link>? = null,
        val lov: List<Link>? = null,
        val processedResources: List<ProcessedResource>? = null,
        val tocPositionList: List<Locator>? = null,
        val pageListPositionList: List<Locator>? = null,
        val blobData: BlobData? = null
) {
    /**
     * The locator of an absolute text position (0 up to the total text length, the reader's position bar): the
     * processed resource that holds it, with the offset inside that resource as relativePosition. The end of the book
     * belongs to the last resource; null when the publication has no processed resources.
     */
    fun resolveAbsolutePosition(position: Int): Locator? {
        val resources = processedResources ?: return null
        var start = 0
        for ((index, resource) in resources.withIndex()) {
            if (position < start + resource.textLength || index == resources.lastIndex) {
                return Locator(resource.href, locations = Location(position = position, relativePosition = position - start))
            }
            start += resource.textLength
        }
        return null
    }

    companion object Factory {
        /**
         * Reads the manifest at [url] (the book server on this device) off the main thread and
         * hands the parsed publication, or the failure, to [callback] on the main thread.
         */
        fun makePublication(
            context: Context,
            type: PublicationTypes,
            url: String,
            callback: (Publication?, Exception?) -> Unit
        ) {
            val main = Handler(Looper.getMainLooper())
            Thread {
                var publication: Publication? = null
                var error: Exception? = null
                try {
                    val json = URL(url).openStream().use { it.readBytes().toString(Charsets.UTF_8) }
                    val moshi = Moshi.Builder().add(LocalizedStringAdapter()).build()
                    // Its resources lie beside the manifest: one without a self link gets its own address as that link.
                    publication = PublicationJsonAdapter(moshi).fromJson(json)?.let { p ->
                        if (p.links.any { "self" in it.rel.orEmpty() }) p else p.copy(links = p.links + Link(url, rel = listOf("self")))
                    }
                } catch (e: Exception) {
                    error = e
                }
                main.post { callback(publication, error) }
            }.start()
        }
    }
}
