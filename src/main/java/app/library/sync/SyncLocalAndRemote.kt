/*
 * Loads every book whose cid must be downloaded, then saves the new ones and emits Unit once all
 * loads finish. Failed loads become empty Books through LoadBookById, so one failure does not
 * abort the list; an empty set yields an empty list and saves nothing.
 */
package app.library.sync

import app.books2.MyLibraryBookSingleItem
import io.reactivex.Observable

internal class SyncLocalAndRemote(
    private val session: LibraryCatalogSession
) : (
    Pair<List<MyLibraryBookSingleItem>, Set<String>>
) -> Any? {

    override fun invoke(
        data: Pair<List<MyLibraryBookSingleItem>, Set<String>>
    ): Any? {

        val bookItems = data.first
        val downloadCids = data.second

        return Observable
            .fromIterable(downloadCids)
            .flatMapSingle(LoadBookById(session)::invoke)
            .toList()
            .doOnSuccess(SaveNewBooks(session, bookItems)::invoke)
            .map(IgnoreListResultAlt::invoke)
    }
}
