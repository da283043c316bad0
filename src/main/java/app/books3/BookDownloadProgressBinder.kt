/*
 * Reacts to each download-state update on the book details screen. It hides the progress view for
 * samples and whenever the loaded book's access state is neither Purchase nor Status. Otherwise it
 * shows the view and binds a new DownloadStateHolder built from the fragment's view model. It then
 * refreshes the action buttons.
 */
package app.books3

import android.view.View
import app.access.Resource
import app.autodownload.DownloadStateHolder
import app.books2.BookAccessState
import com.evsanor.pressreader.android.books.BookDetailsFragment
import bookitems.MyLibraryBookItem as BookLibraryItem

class BookDownloadProgressBinder(
    private val booksFragment: BookDetailsFragment
) : Function1<DownloadStateHolder.State, Unit> {
    override fun invoke(downloadState: DownloadStateHolder.State) {
        val libItem = downloadState.item as? BookLibraryItem
        val fragment = booksFragment
        val book = (fragment.bookViewModel.bookDetails.value as? Resource.Success)?.data
        // Falls back to Unknown when the details are loading, failed or absent.
        val contentAvailability = book?.contentAvailability ?: BookAccessState.Unknown
        val needsDownloadProgress = contentAvailability is BookAccessState.Purchase || contentAvailability is BookAccessState.Status
        if (downloadState.isSample || !needsDownloadProgress) {
            fragment.downloadProgressView?.visibility = View.GONE
        } else {
            fragment.downloadProgressView?.let { view ->
                view.visibility = View.VISIBLE
                // The binding happens only when the state's item is a library item with a book;
                // otherwise the view is shown without a model.
                libItem?.book?.let { itemBook ->
                    val vm = fragment.bookViewModel
                    view.bindModel(
                        DownloadStateHolder(
                            itemBook,
                            vm.disposables,
                            vm.booksRepository,
                            DownloadStateHandler(vm, itemBook)
                        )
                    )
                }
            }
        }
        // This runs after either branch, so the buttons update even when progress is hidden.
        libItem?.book?.let {
            fragment.updateActionButtons(it, contentAvailability)
        }
    }
}
