/*
 * Chooses the implementation behind the Catalog binding by the EnabledFlag. When the flag is on,
 * the result is a DefaultBooksRepository over a BooksRepository, a BookCacheReset and the license,
 * purchase and library remote services. When it is off, the result is an UnsupportedBookProvider.
 * Both results must be Catalog subtypes for get to compile.
 */
package app.di4

import app.book.repository.DefaultBooksRepository
import app.book.repository.UnsupportedBookProvider
import app.books.download.ContentService as LicenseRemoteDataSource
import app.books.download.LibraryService as MyLibraryRemoteDataSource
import app.books.download.PurchaseService as PurchaseRemoteDataSource
import app.bookcache.BookCacheReset
import app.bookcache.BooksRepository
import catalog2.Catalog

class MyLibraryFactory(
    val module: EnabledFlag,
    val remoterProvider: javax.inject.Provider<BooksRepository>,
    val localProvider: javax.inject.Provider<BookCacheReset>,
    val licenseProvider: javax.inject.Provider<LicenseRemoteDataSource>,
    val purchaseProvider: javax.inject.Provider<PurchaseRemoteDataSource>,
    val myLibraryProvider: javax.inject.Provider<MyLibraryRemoteDataSource>
) : dagger.internal.Factory<Catalog> {

    override fun get(): Catalog {
        // All five providers are asked for values before the flag is read, so the dependencies are
        // obtained even when the stub is returned, and a provider that throws makes get fail
        // whatever the flag says.
        val remoterBookProvider = remoterProvider.get()
        val localBookProvider = localProvider.get()
        val licenseRemoteDataSource = licenseProvider.get()
        val purchaseRemoteDataSource = purchaseProvider.get()
        val myLibrary = myLibraryProvider.get()

        // The remote provider's BooksRepository goes first and the local BookCacheReset second;
        // when disabled, an UnsupportedBookProvider is returned.
        return if (module.enabled) {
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
