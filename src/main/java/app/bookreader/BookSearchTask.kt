/*
 * Runs a full-text search over a book's pages as a Callable. It first fills the view model's
 * shared text cache with each manifest page not yet cached, reading the entry bytes from the zip
 * through BookTextCache with the encryption info and license. It then scans every cached text for
 * case-insensitive matches. Each match becomes a BookSearchEntity carrying its page position,
 * match index and a short snippet, and the result also records the publication's total text
 * length.
 */
package app.bookreader

import app.archive.BookTextCache
import app.archive.EntryCompressionInfo
import app.book.model.BookSearchEntity
import app.book.model.BookSearchResult
import app.book.model.totalTextLength
import app.books2.Publication2
import io.jalbetix.androidsdk.publication.Publication
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Callable
import java.util.zip.ZipFile
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class BookSearchTask(
    private val viewModel: BookReaderViewModel,
    private val zipFile: ZipFile?,
    private val encryptionManifest: EntryCompressionInfo?,
    private val license: Publication2?,
    private val query: String?,
    private val publication: Publication?,
    private val details: BookReaderViewModel.BookReaderDetails?
) : Callable<BookSearchResult> {

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun call(): BookSearchResult {

        val manifest = details?.manifest
        val contentCache = viewModel.contentCache
        val archiveFile = zipFile

        // All five inputs must be present. encryptionManifest alone may be null, and it is handed
        // on to the cache reader.
        if (archiveFile != null
            && license != null
            && query != null
            && publication != null
            && manifest != null
        ) {
            for (item in manifest.pageListPositionList) {
                // Pages are cached by href in the view model's shared cache, so each page is read
                // and decoded from the archive at most once for as long as its entry stays cached.
                if (contentCache.textCache[item.href] == null) {
                    val pn = BookTextCache.blobPathFor(item.href)
                    val b = contentCache.readEntryBytes(archiveFile, encryptionManifest, license, pn)
                    val t = String(b, Charsets.UTF_8)
                    contentCache.textCache[item.href] = BookTextCache.BookTextWithHref(href = item.href, text = t, position = item.locations.position)
                }
            }

            val result = mutableListOf<BookSearchEntity>()
            // Scans every cached page, including any that earlier calls put in the cache.
            for (item in contentCache.textCache.values) {
                val href = item.href
                val text = item.text
                val page = item.position

                // Both sides are lowered with the default locale, and indexOf finds matches in
                // lowerText. The snippet is then cut from the original text at those indexes.
                val lowerText = text.lowercase(Locale.getDefault())
                val lowerQuery = query.lowercase(Locale.getDefault())

                var index = lowerText.indexOf(lowerQuery, 0, false)
                while (index != -1) {
                    // Each match gets a fresh random id. Snippet example for a 100-character text
                    // and a 5-character query: a match at 10 gives substring(0, 35), and a match
                    // at 90 gives substring(70, 100), clamped to the text end.
                    val id = UUID.randomUUID().toString()
                    // Snippet with up to 20 characters of context on each side of the match
                    val paragraphString = text.substring(
                        if (index >= 20) index - 20 else 0,
                        if (index + lowerQuery.length + 20 > text.length - 1) text.length else index + lowerQuery.length + 20
                    )

                    val entity = BookSearchEntity(
                        bookLinkStartPosition = page,
                        searchQueryRelativePosition = index,
                        id = id,
                        href = href,
                        text = paragraphString
                    )

                    result.add(entity)

                    // Searching again from index + 1 finds overlapping matches: the query "aa" in
                    // "aaa" yields matches at 0 and 1.
                    index = lowerText.indexOf(lowerQuery, index + 1, false)
                }
            }

            val totalLength: Int = publication.totalTextLength()
            return BookSearchResult(
                query = query,
                publicationSize = totalLength,
                result = result
            )
        }

        // Any missing input gives an empty result rather than an error.
        return BookSearchResult()
    }
}
