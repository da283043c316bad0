/*
 * Chooses how to open a book for the reader and returns an Rx SingleFlatMap that does it. The
 * choice depends on three things: whether the library item has a license, whether the library
 * repository can open offline, and whether that license is expired or changed. Each branch pairs a
 * source Single with a casting mapper that wraps a branch-specific mapper. The caller subscribes
 * to the returned single to run the open.
 */
package app.bookreader

import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleFlatMap
import app.actions2.DelegatingConsumer
import app.book.BookCallable
import app.book.OpenBookForLicenseMapper
import app.book.OpenBookFromItemMapper
import book.BookOpener as OpenBookHelper
import app.book.OpenBookWithLicenseMapper
import app.book.ServiceLicenseHandler
import app.books2.Book
import bookitems.MyLibraryBookItem
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import app.books3.EntityCaster
import app.books3.ListItemCaster
import app.books3.TypedResultCaster

class BookReaderLoader constructor(
    private val viewModel: BookReaderViewModel,
    private val book: Book,
    private val allowSample: Boolean
) {

    fun buildLoadPipeline(): SingleFlatMap<out Any?, out Any?> {
        val libraryRepository = this.viewModel.libraryRepository
        // This is null when the book is not in the library; then licenseId is null and the last
        // branch opens the book from the publication repository.
        val libraryBook: MyLibraryBookItem? = OpenBookHelper.findLibraryBook(this.book)
        // True when the library item is a sample or when allowSample is set.
        val isSample = libraryBook?.isSample == true || this.allowSample
        val licenseId = libraryBook?.license
        val pubRepository = libraryRepository.booksRepository

        val singleRequest = if (licenseId != null) {
            // Example: with a license, offline opening off and the license expired, the issue is
            // reopened and passed to ServiceLicenseHandler. With offline opening on, the expiry
            // check is skipped by short-circuiting and the next branch runs.
            if (!libraryRepository.canOpenOffline() && OpenBookHelper.isLicenseExpired(licenseId)) {
                SingleFlatMap(
                    pubRepository.openIssue(this.book, isSample),
                    flatMapper(EntityCaster(
                        8,
                        ServiceLicenseHandler(
                            libraryRepository,
                            this.book,
                            isSample
                        )
                    ))
                )
            } else if (libraryRepository.canOpenOffline() || !OpenBookHelper.isLicenseChanged(libraryBook!!, this.book)) {
                // Reached when offline opening is allowed or the library license still matches the
                // book. libraryBook!! holds here because licenseId was read from it.
                SingleFlatMap(
                    libraryRepository.getOrCreateLibraryBook(
                        this.book,
                        licenseId,
                        isSample
                    ),
                    flatMapper(ListItemCaster(
                        6,
                        OpenBookFromItemMapper(
                            libraryRepository,
                            licenseId,
                            isSample
                        )
                    ))
                )
            } else {
                // Reached when the license has changed and offline opening is off. BookCallable
                // runs when the single is subscribed, and its result goes to
                // OpenBookWithLicenseMapper together with the library license id.
                SingleFlatMap(
                    SingleFromCallable(
                        BookCallable(
                            0,
                            libraryRepository,
                            this.book
                        )
                    ),
                    flatMapper(TypedResultCaster(
                        8,
                        OpenBookWithLicenseMapper(
                            libraryRepository,
                            this.book,
                            licenseId,
                            isSample
                        )
                    ))
                )
            }
        } else {
            // With no library license, the issue is opened from the publication repository and its
            // result is mapped by OpenBookForLicenseMapper.
            SingleFlatMap(
                pubRepository.openIssue(this.book, isSample),
                flatMapper(DelegatingConsumer(
                    5,
                    OpenBookForLicenseMapper(
                        libraryRepository,
                        this.book,
                        isSample
                    ) as (Any?) -> Any?
                ))
            )
        }

        return singleRequest
    }

    /** The casting mappers are raw Rx functions; each returns the SingleSource the flat map expects. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> flatMapper(mapper: Function<*, *>) = mapper as Function<T, SingleSource<Any?>>
}
