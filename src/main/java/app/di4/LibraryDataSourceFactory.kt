/*
 * Chooses what to return for the library binding by the module's myLibraryEnabled flag. When the
 * flag is on, the result is a DefaultBooksRepository over a BooksRepository, a BookCacheReset and
 * three remote services (license, purchase, library). When it is off, the result is an
 * UnsupportedBookProvider. The declared type is Any, so callers must cast the result.
 */
package app.di4

import app.di.AppModule
import app.book.repository.DefaultBooksRepository
import app.book.repository.UnsupportedBookProvider
import app.books.download.ContentService as LicenseRemoteDataSource
import app.books.download.LibraryService as MyLibraryRemoteDataSource
import app.books.download.PurchaseService as PurchaseRemoteDataSource
import app.bookcache.BookCacheReset
import app.bookcache.BooksRepository

class LibraryDataSourceFactory(
    val module: AppModule,
    val booksRepositoryProvider: javax.inject.Provider<BooksRepository>,
    val bookCacheResetProvider: javax.inject.Provider<BookCacheReset>,
    val licenseRemoteDataSourceProvider: javax.inject.Provider<LicenseRemoteDataSource>,
    val purchaseRemoteDataSourceProvider: javax.inject.Provider<PurchaseRemoteDataSource>,
    val myLibraryRemoteDataSourceProvider: javax.inject.Provider<MyLibraryRemoteDataSource>
) : dagger.internal.Factory<Any> {
    override fun get(): Any {
        // All five providers are called before the flag is checked, so their objects are obtained
        // even when the UnsupportedBookProvider is returned, and a provider that throws makes get
        // fail in either case.
        val booksRepository = booksRepositoryProvider.get()
        val bookCacheReset = bookCacheResetProvider.get()
        val licenseRemoteDataSource = licenseRemoteDataSourceProvider.get()
        val purchaseRemoteDataSource = purchaseRemoteDataSourceProvider.get()
        val myLibraryRemoteDataSource = myLibraryRemoteDataSourceProvider.get()

        // The flag is read on every get call rather than once at construction.
        return if (module.myLibraryEnabled) {
            // The BooksRepository fills the first slot and the BookCacheReset the second;
            // MyLibraryFactory passes them in the same order.
            DefaultBooksRepository(
                booksRepository,
                bookCacheReset,
                licenseRemoteDataSource,
                purchaseRemoteDataSource,
                myLibraryRemoteDataSource
            )
        } else {
            UnsupportedBookProvider()
        }
    }
}
