/*
 * Provides an open base class whose reader-event hooks do nothing until a subclass overrides them.
 * Its companion adds static helpers: byte-coded nullable booleans, two values packed into one
 * Long, null-aware comparison and file encryption. For encryption, encryptFile opens both files,
 * and encryptStream derives a key from pid and streams the data through the cipher from
 * createAesCipher.
 */
package app.logging

import android.view.View
import app.reader2.Article
import app.reader2.BasePageItem
import app.reader2.MediaItem
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import search.SearchQuery

open class ReaderUtils() {
    constructor(value: Int) : this()

    companion object {
        // Maps true to 1, false to 0 and null to -1; byteToBoolean reverses this, turning -1 or
        // any other byte into null.
        @JvmStatic
        fun booleanToByte(value: Boolean?): Byte = value?.let { if (it) 1 else 0 }?.toByte() ?: (-1).toByte()
        @JvmStatic
        fun byteToBoolean(value: Byte): Boolean? = when (value) {
            0.toByte() -> false
            1.toByte() -> true
            else -> null
        }
        /**
         * Packs [horizontal] into the high and [vertical] into the low 32 bits of a Long.
         */
        @JvmStatic
        fun packFloats(horizontal: Float, vertical: Float): Long {
            val hBits = horizontal.toRawBits().toLong()
            val vBits = vertical.toRawBits().toLong()
            // The mask keeps the sign extension of vBits out of the high half: for vertical = -1f,
            // the bits 0xBF800000 widen to a negative Long whose upper 32 bits, unmasked, would
            // overwrite hBits.
            return hBits shl 32 or (vBits and 0xFFFFFFFFL)
        }

        /**
         * Packs [start] into the high and [end] into the low 32 bits of a Long.
         */
        @JvmStatic
        fun packRange(start: Int, end: Int): Long {
            require(start >= 0) {
                "start cannot be negative. [start: $start, end: $end]"
            }
            require(end >= 0) { "end cannot be negative. [start: $start, end: $end]" }

            // For example, packRange(3, 7) gives 0x0000000300000007; because negatives are
            // rejected above, each half reads back unchanged.
            return start.toLong() shl 32 or (end.toLong() and 0xFFFF_FFFFL)
        }

        @JvmStatic
        fun <T : Comparable<T>> compareNullable(a: T?, b: T?): Int {
            // Identical references, including two nulls, compare equal; otherwise null sorts
            // before any non-null value.
            if (a === b) return 0
            if (a == null) return -1
            if (b == null) return 1
            return a.compareTo(b)
        }

        @JvmStatic
        fun createAesCipher(key: ByteArray): Cipher {
            val cipher = runCatching {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // The IV comes from the first 16 bytes of key, so key needs at least 16 bytes; any
                // failure here is rethrown as RuntimeException.
                val ivSpec = IvParameterSpec(key, 0, 16)

                cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), ivSpec)
                cipher
            }.getOrElse { throw RuntimeException(it) }
            return cipher
        }

        @JvmStatic
        @Throws(IOException::class)
        fun encryptFile(inputFile: File, outputFile: File, pid: String?) {
            // The input is opened first, so a missing input file fails before the output file is
            // created or truncated.
            FileInputStream(inputFile).use { fileIn ->
                FileOutputStream(outputFile).use { fileOut ->
                    encryptStream(fileIn, fileOut, pid)
                    fileOut.flush()
                }
            }
        }

        @JvmStatic
        fun encryptStream(inputStream: FileInputStream, outputStream: FileOutputStream, pid: String?) {
            runCatching {
                val instance = MessageDigest.getInstance("MD5")
                // A null pid becomes the text null through the string template; the MD5 digest of
                // the salted text is a 16-byte AES key.
                val keySalt = "${(pid)}" + "KEY_SALT_PLACEHOLDER"
                val pidBytes = keySalt.toByteArray(Charset.forName("UTF-8"))
                instance.update(pidBytes)
                val digest = instance.digest()

                val cipher = createAesCipher(digest)
                val block = ByteArray(10240)

                // Closing the CipherOutputStream through use writes the final padded block and
                // also closes outputStream.
                CipherOutputStream(outputStream, cipher).use { cipherOutputStream ->
                    while (true) {
                        val readBytesCount = inputStream.read(block)
                        // read returns -1 at end of stream; because the buffer is never empty, a
                        // zero count does not occur here.
                        if (readBytesCount <= 0) {
                            break
                        }
                        cipherOutputStream.write(block, 0, readBytesCount)
                        cipherOutputStream.flush()
                    }
                }
            }.exceptionOrNull()?.let { throw RuntimeException(it) }
        }
    }
    open fun onError(code: Int, message: String?) {}
    open fun onDestroy() {}
    open fun onPause() {}
    open fun onStop(){}
    open fun onResume() {}
    open fun setButtonsUnlocked() {}
    /**
     * Throws unless a subclass overrides it, unlike the other hooks, which do nothing by default.
     */
    open fun createItem(model: MediaItem?): BasePageItem {
        throw NullPointerException()
    }
    open fun onArticleDeleted(article: Article) {}
    open fun onArticleSaved(article: Article) {}
    open fun onArticleShared(article: Article) {}
    open fun onArticleOpened(articleId: String, keywords: String?) {}
    open fun onArticleBound(view: View?, article: Article?) {}
    open fun onSearch(searchParams: SearchQuery) {}
    /** The text view reports a bookmark the page added (bookmarkId) or removed (null) for an article. */
    open fun addBookmark(articleId: String?, bookmarkId: String?) {}

}
