/*
 * Opens a stored publication from the zip named "file" in the book's base directory. It collects
 * compression info from META-INF/encryption.xml when present and parses META-INF/manifest.json
 * with the view model's gson. It then publishes a Resource.Success holding BookReaderDetails on
 * bookState. Nothing here catches exceptions, so a zip, stream or parse failure leaves invoke
 * after bookContent is set but before bookState is updated.
 */
package app.bookreader

import android.sax.RootElement
import android.util.Xml
import app.access.Resource
import app.archive.CompressionMethodListener
import app.archive.EntryCompressionInfo
import app.archive.PageListManifest
import app.archive.UriAttributeListener
import book.BookOpener
import app.book.model.BookReadingLocation
import app.library.MyLibraryCatalog
import app.reader.toolbar.ReaderToolbarEvent
import app.rx.SubjectHolder
import app.storage.LibraryStorage
import java.io.File
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref

internal class OpenPublicationLambda(
    private val viewModel: BookReaderViewModel,
) : (Triple<BookOpener.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>) -> Unit {
    override fun invoke(o1: Triple<BookOpener.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>) {
        val (it, readingLocation, content) = o1
        // Set first, so it is already assigned if any later step throws.
        viewModel.bookContent = content
        val book = it.myLibraryBookItem
        with(book.getBaseDir(true)) {
            val file = File(this, "file")
            val zipFile = ZipFile(file)
            // Compression info is only present for publications that ship an encryption descriptor
            val compressionInfo = zipFile.getEntry("META-INF/encryption.xml")?.let {
                // Filled by the listeners during parsing; without the entry, compressionInfo stays
                // null.
                EntryCompressionInfo().also { compressionInfo ->
                    val inputStream = zipFile.getInputStream(it)
                    // Handlers are attached to child elements by namespace and local name before
                    // Xml.parse runs, and they fire while it parses.
                    val parser = RootElement(
                        "urn:oasis:names:tc:opendocument:xmlns:container",
                        "encryption"
                    )
                    val encryptedData =
                        parser.getChild("http://www.w3.org/2001/04/xmlenc#", "EncryptedData")
                    // The same holder goes to both listeners, so whatever the CipherReference
                    // listener stores is visible to the Compression listener.
                    val cipherReference = Ref.ObjectRef<String>()
                    cipherReference.element = ""

                    // Matches EncryptedData/CipherData/CipherReference in the XML Encryption
                    // namespace.
                    encryptedData.getChild("http://www.w3.org/2001/04/xmlenc#", "CipherData")
                        .getChild(
                            "http://www.w3.org/2001/04/xmlenc#",
                            "CipherReference"
                        )
                        .setStartElementListener(UriAttributeListener(cipherReference))

                    // Matches EncryptedData/EncryptionProperties/EncryptionProperty/Compression,
                    // whose last step uses the IDPF compression namespace.
                    encryptedData.getChild(
                        "http://www.w3.org/2001/04/xmlenc#",
                        "EncryptionProperties"
                    ).getChild(
                        "http://www.w3.org/2001/04/xmlenc#",
                        "EncryptionProperty"
                    ).getChild(
                        "http://www.idpf.org/2016/encryption#compression",
                        "Compression"
                    )
                        .setStartElementListener(
                            CompressionMethodListener(
                                compressionInfo,
                                cipherReference
                            )
                        )

                    // Parses synchronously, so compressionInfo is complete before it is passed on
                    // below.
                    Xml.parse(inputStream, Xml.Encoding.UTF_8, parser.contentHandler)
                }
            }

            // Reads the whole manifest as text; use closes the reader before gson maps it to
            // PageListManifest.
            val manifest =
                zipFile.getInputStream(zipFile.getEntry("META-INF/manifest.json"))
                    .bufferedReader().use { it.readText() }.let {
                        viewModel.gson.fromJson(
                            it,
                            PageListManifest::class.java
                        )
                    }
            viewModel.bookState.value = Resource.Success(
                BookReaderViewModel.BookReaderDetails(
                    book,
                    it.licenseWithMessage.license,
                    file,
                    compressionInfo,
                    book.isSample,
                    readingLocation,
                    manifest
                ),
                false
            )

            // The save and the library event happen only the first time the book is opened.
            if (true != book.isOpened) {
                // The check above treats a null isOpened as not yet opened, so such a book is
                // marked, saved and announced too.
                book.isOpened = true

                LibraryStorage.save(book)

                SubjectHolder.post(MyLibraryCatalog.LibraryUpdatedEvent())
            }
            // Posted on every open, unlike the library event.
            SubjectHolder.post(ReaderToolbarEvent(book, ReaderToolbarEvent.Mode.IS_OPENED))
        }
    }
}
