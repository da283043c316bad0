package app.archive

import app.books2.Publication2
import app.factories.DeviceInfo
import coroutine.intrinsics.ContentKeyHolder
import java.util.zip.ZipFile

/**
 * In-memory cache of the full text of content resources bundled inside a
 * zip file, keyed by resource href.
 */
class BookTextCache(
    val metadata: DeviceInfo
) {

    /**
     * Keyed by content href, not blob path. Entries are only added; nothing in this class removes
     * them.
     */
    val textCache = mutableMapOf<String, BookTextWithHref>()

    /**
     * Reads an entry from the zip and returns its bytes, decrypting (and
     * inflating, if marked so) entries listed in [entryCompression].
     * Returns an empty array when the entry is missing.
     */
    fun readEntryBytes(
        file: ZipFile,
        entryCompression : EntryCompressionInfo?,
        license: Publication2,
        entryName: String
    ): ByteArray {
        val entry = file.getEntry(entryName) ?: return ByteArray(0)
        // A new decryptor is built on every read, so its license check runs each call. It can
        // throw before any bytes are read.
        val contentKeyHolder = ContentKeyHolder()
        val contentDecryptor = ContentDecryptor(license, metadata, contentKeyHolder)
        return file.getInputStream(entry).use { stream ->
            if (entryCompression != null && entryCompression.deflated.containsKey(entryName) ) {
                contentDecryptor.readContent(stream, entryCompression.deflated[entryName] == true)
            }
            else stream.readBytes()
        }
    }

    data class BookTextWithHref(
        val href: String,
        val text: String,
        val position: Int = 0
    )

    companion object {
        /**
         * Derives the zip entry path for the blob text file of a given content
         * resource href.
         *
         * Example:
         *  `"OEBPS/ch01-01.htm"` -> `"blobs/ch01-01.blob.txt"`
         */
        fun blobPathFor(href: String): String =
            "blobs/" + href.substring(href.lastIndexOf('/') + 1, href.lastIndexOf('.')) + ".blob.txt"
    }
}
