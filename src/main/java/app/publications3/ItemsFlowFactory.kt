package app.publications3

import app.access.IssueSettings
import io.reactivex.Single

internal fun MyLibraryViewModel.createItemsFlow(): Single<List<IssueSettings>> {
    // On each successful load, selection handling runs first and loading-done handling second.
    return Single.fromCallable { booksRepository.getBooks() }
        .map { myLibraryCatalog.toIssueSettings(it) }
        .doOnSuccess {
            handleSelectionChange(it)
        }
        .doOnSuccess {
            handleLoadingDone(it)
        }
}
