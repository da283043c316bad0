package app.publications3

import app.access.IssueSettings
import app.library.MyLibraryItem
import io.reactivex.Single
import io.reactivex.functions.BiFunction

internal fun MyLibraryViewModel.createSponsoredBooksFlow(): Single<List<IssueSettings>> {
    val catalogSession = updateMyLibraryBookItemsCatalog
    // Local books and remote ids are fetched together. Any failure in fetching or syncing is
    // swallowed, so createItemsFlow still runs.
    return Single.zip(
        Single.fromCallable { catalogSession.getLocalBooks() },
        catalogSession.repository.getRemoteBookIds(),
        BiFunction { localBooks: List<MyLibraryItem>, remoteBookIds: List<String> -> localBooks to remoteBookIds }
    )
        .flatMap { (localBooks, remoteBookIds) -> catalogSession.syncLocalAndRemote(localBooks, remoteBookIds) }
        .onErrorResumeNext { _: Throwable -> Single.just(Unit) }
        .flatMap {
            createItemsFlow()
        }
}
