/*
 * Builds the one-shot load of the library list: LibraryTask results pass through IssueListFilter,
 * then any pending issue is opened and isLoggedIn is reset to false.
 */
package app.publications3

import app.access.IssueSettings
import io.reactivex.Single
import app.library.MyLibraryItem
import app.library.sync.LibraryTask

internal fun MyLibraryViewModel.createItemsFlow(): Single<List<IssueSettings>> {
    @Suppress("UNCHECKED_CAST")
    return Single.fromCallable(LibraryTask(1, this))
        .map { IssueListFilter(this)(it as List<MyLibraryItem>) as List<IssueSettings> }
        .doOnSuccess {
            handleSelectionChange(it)
        }
        .doOnSuccess {
            handleLoadingDone(it)
        }
}
