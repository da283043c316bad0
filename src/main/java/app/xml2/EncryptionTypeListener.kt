package app.xml2

import android.sax.EndTextElementListener
import app.library.LibraryItemDownloader

/**
 * Reads the EncryptionType of an activation response into the item's encryption type (the
 * enc_type column, which PdfDocument decrypts the issue with). kind is the listener kind the
 * activation parser registers it under.
 */
class EncryptionTypeListener(private val kind: Int, private val downloader: LibraryItemDownloader) : EndTextElementListener {

    override fun end(body: String) {
        downloader.item.version = body.trim().toInt()
    }
}
