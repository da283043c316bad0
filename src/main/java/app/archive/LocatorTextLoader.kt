/*
 * Returns the text between a start and an end locator from a resource's decrypted blob text,
 * caching that full text under the start href.
 */
package app.archive

import app.books2.Publication2
import kotlin.text.Charsets as TextCharsets
import io.jalbetix.androidsdk.publication.Locator
import java.util.concurrent.Callable
import java.util.zip.ZipFile

class LocatorTextLoader(
    private val cache: BookTextCache,
    private val zipFile: ZipFile,
    private val entryCompression: EntryCompressionInfo?,
    private val license: Publication2,
    private val locators: List<Locator>
) : Callable<String> {

    override fun call(): String {
        // Exactly two locators, start and end, are required; any other count yields an empty
        // string.
        if (locators.size != 2) return ""

        // A cache hit slices with both relativePositions, treating a missing one as 0.
        val cached = cache.textCache[locators[0].href]
        if (cached != null) {
            return cached.text.substring(
                locators[0].locations?.relativePosition ?: 0,
                locators[1].locations?.relativePosition ?: 0
            )
        }

        val blobPath = BookTextCache.blobPathFor(locators[0].href)

        // Within one resource, positions 10 and 25 give 15 characters; otherwise the slice runs to
        // the start resource's resourceSize.
        return if (locators[0].href == locators[1].href) {
            val bookText = String(
                cache.readEntryBytes(zipFile, entryCompression, license, blobPath),
                TextCharsets.UTF_8
            )
            val content = bookText.substring(
                locators[0].locations?.relativePosition ?: 0,
                locators[1].locations?.relativePosition ?: 0
            )
            // The full text, not the slice, is cached, so later ranges in this resource skip the
            // zip read.
            cache.textCache[locators[0].href] = BookTextCache.BookTextWithHref(locators[0].href, bookText)
            content
        } else {
            val bookText = String(
                cache.readEntryBytes(zipFile, entryCompression, license, blobPath),
                TextCharsets.UTF_8
            )
            val content = bookText.substring(
                locators[0].locations?.relativePosition ?: 0,
                locators[0].resourceSize ?: 0
            )
            cache.textCache[locators[0].href] = BookTextCache.BookTextWithHref(locators[0].href, bookText)
            content
        }
    }
}
