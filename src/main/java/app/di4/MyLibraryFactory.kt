package app.di4

import app.book.repository.DefaultBooksRepository
import app.book.repository.UnsupportedBookProvider
import app.books.download.ContentService as LicenseRemoteDataSource
import app.books.download.LibraryService as MyLibraryRemoteDataSource
import app.books.download.PurchaseService as PurchaseRemoteDataSource
import app.bookcache.BookCacheReset
import app.bookcache.BooksRepository

class MyLibraryFactory(
    val module: BookReaderModule,
    val remoterProvider: pw.e_2<BooksRepository>,
    val localProvider: pw.e_2<BookCacheReset>,
    val licenseProvider: pw.e_2<LicenseRemoteDataSource>,
    val purchaseProvider: pw.e_2<PurchaseRemoteDataSource>,
    val myLibraryProvider: pw.e_2<MyLibraryRemoteDataSource>
) : pw.c_2<Any> {

    /**
     * Every provider is resolved before the flag is checked, so all five dependencies are built
     * even when the library is disabled.
     */
    override fun get(): Any {
        val remoterBookProvider = remoterProvider.get()
        val localBookProvider = localProvider.get()
        val licenseRemoteDataSource = licenseProvider.get()
        val purchaseRemoteDataSource = purchaseProvider.get()
        val myLibrary = myLibraryProvider.get()

        // The remote provider's BooksRepository goes first and the local BookCacheReset second;
        // when disabled, an UnsupportedBookProvider is returned as Any.
        return if (module.myLibraryEnabled) {
            DefaultBooksRepository(
                remoterBookProvider,
                localBookProvider,
                licenseRemoteDataSource,
                purchaseRemoteDataSource,
                myLibrary
            )
        } else {
            UnsupportedBookProvider()
        }
    }
}
