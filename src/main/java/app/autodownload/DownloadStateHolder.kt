/*
 * Tracks the download status of one issue and publishes it as a State through a BehaviorSubject
 * seeded from a repository lookup. Toolbar snapshots for the same issue push a state built from
 * their own item. Library-updated events re-query the user repository through currentState. Every
 * subscription goes into the caller's CompositeDisposable, so disposing it stops all updates.
 */
package app.autodownload

import android.app.Activity
import android.view.View
import app.access.IssueSettings
import app.books2.Book
import app.di4.AppContainer
import app.document.LibraryDocument
import app.library.MyLibraryCatalog
import app.library.MyLibraryItem
import app.reader.toolbar.ToolbarSnapshot
import app.rx.SubjectHolder
import bookitems.MyLibraryBookItem as TextIssue
import catalog2.Catalog
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class DownloadStateHolder(
    val newspaper: IssueSettings,
    subscription: CompositeDisposable,
    val offlineChecker: Catalog?,
    val actionHandler: ((Activity, View, State) -> Unit)?
) {

    /**
     * Holds the last progress bar value seen while an item was downloading; other statuses leave
     * it unchanged. It is declared before stateRelay so the initial currentState call can write it
     * without the value being reset to 0 afterwards.
     */
    var progress = 0
        private set

    /**
     * Replays the latest State to each new subscriber; its first value comes from a repository
     * lookup at construction.
     */
    val stateRelay: BehaviorSubject<State> = BehaviorSubject.createDefault(currentState())

    init {
        // Documents and text issues are matched by cid only, other items by cid and issue date
        SubjectHolder.listen(ToolbarSnapshot::class.java).filter { toolbar ->
            val nodeType = toolbar.source
            val isDocument = nodeType is LibraryDocument || nodeType is TextIssue
            when {
                isDocument -> nodeType.cid == newspaper.cid
                else -> nodeType.cid == newspaper.cid && nodeType.issueDate == newspaper.issueDate
            }
        }
            .subscribe {
                stateRelay.onNext(stateOf(it.source))
            }
            .also { subscription.add(it) }

        SubjectHolder.listen(ToolbarSnapshot::class.java).filter { toolbar ->
            val nodeType = toolbar.source
            val isManagedByStatic = nodeType is LibraryDocument || nodeType is TextIssue
            when {
                isManagedByStatic -> nodeType.cid == newspaper.cid
                else -> nodeType.cid == newspaper.cid && nodeType.issueDate == newspaper.issueDate
            }
        }
            .subscribe {
                stateRelay.onNext(stateOf(it.source))
            }
            .also { subscription.add(it) }

        // Any library change triggers a fresh lookup, whichever item changed.
        SubjectHolder.listen(MyLibraryCatalog.LibraryUpdatedEvent::class.java)
            .subscribe {
                stateRelay.onNext(currentState())
            }
            .also { subscription.add(it) }
    }

    /**
     * Checks run in order, so earlier flags win: a dirty item that is also complete reports Error,
     * and a purchased item that is also downloading reports Stopped. The third State field
     * receives isReadStateSaved, except for a null item, which gets Stopped and false.
     */
    fun stateOf(musicItem: MyLibraryItem?): State = if (musicItem == null) {
        State(item = musicItem, status = NewspaperDownloadProgress.State.Stopped, isSample = false)
    } else {
        when {
            musicItem.isDirty ->
                State(musicItem, NewspaperDownloadProgress.State.Error, false)
            musicItem.isComplete() ->
                State(musicItem, NewspaperDownloadProgress.State.Ready, musicItem.isReadStateSaved)
            musicItem.isPurchasedFlag ->
                State(musicItem, NewspaperDownloadProgress.State.Stopped, musicItem.isReadStateSaved)
            musicItem.isDownloading() -> {
                progress = musicItem.progressBar.get()
                State(musicItem, NewspaperDownloadProgress.State.Downloading, musicItem.isReadStateSaved)
            }
            // && binds tighter than ||, so the text-issue check is a separate alternative; a null
            // offlineChecker makes it false.
            musicItem.isProcessing() || musicItem.isDownloadPending || musicItem is TextIssue && offlineChecker?.supports(musicItem) == true ->
                State(musicItem, NewspaperDownloadProgress.State.Cloud, musicItem.isReadStateSaved)
            else -> State(musicItem, NewspaperDownloadProgress.State.Stopped, musicItem.isReadStateSaved)
        }
    }

    /**
     * Picks the repository key by issue type, and the first match wins. Library documents and text
     * issues use their own issue key, documents use doc_id_ plus the id (id 42 gives doc_id_42),
     * books use book_id_ plus the cid, and any other type is searched by cid and issue date.
     */
    fun currentState(): State = when {
        newspaper is LibraryDocument ->
            stateOf(AppContainer.instance().userRepository.findByIssueId(newspaper.getIssueKey()))
        newspaper is CatalogIssue && newspaper.itemType == CatalogIssue.ItemType.Document ->
            stateOf(AppContainer.instance().userRepository.findByIssueId(
                if (newspaper.itemType == CatalogIssue.ItemType.Document) "doc_id_" + newspaper.id else null))
        newspaper is TextIssue ->
            stateOf(AppContainer.instance().userRepository.findByIssueId(newspaper.getIssueKey()))
        newspaper is Book ->
            stateOf(AppContainer.instance().userRepository.findByIssueId("book_id_" + newspaper.cid))
        else ->
            stateOf(AppContainer.instance().userRepository.findByPrefixAndDate(newspaper.cid, newspaper.issueDate))
    }

    data class State(
        val item: MyLibraryItem?,
        val status: NewspaperDownloadProgress.State,
        val isSample: Boolean)
}
