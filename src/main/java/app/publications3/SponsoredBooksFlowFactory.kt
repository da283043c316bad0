/*
 * Syncs the library before each reload. Local books from LibraryTask and remote books from
 * loadCategories load together, are merged, and are written back through SyncLocalAndRemote, after
 * which createItemsFlow reads the list.
 */
package app.publications3

import app.access.IssueSettings
import app.library.MyLibraryItem
import io.reactivex.Single
import app.books2.MyLibraryBookSingleItem
import app.library.sync.LibraryTask
import app.library.sync.MergeLocalRemoteBooks
import app.library.sync.SyncLocalAndRemote
import bookitems.MyLibraryBookItem as MyLibraryBook
import io.reactivex.functions.BiFunction

internal fun MyLibraryViewModel.createSponsoredBooksFlow(): Single<List<IssueSettings>> {
    val catalogSession = updateMyLibraryBookItemsCatalog
    return Single.zip(
        Single.fromCallable(LibraryTask(0, catalogSession)),
        catalogSession.booksRepository.loadCategories(),
        BiFunction { localBooks: Any, remoteBooks: List<MyLibraryBookSingleItem> -> MergeLocalRemoteBooks(localBooks as List<MyLibraryBook>, remoteBooks) }
    )
        .flatMap { SyncLocalAndRemote(catalogSession)(it) as Single<Unit> }
        .onErrorResumeNext { _: Throwable -> Single.just(Unit) }
        .flatMap {
            createItemsFlow()
        }
}
