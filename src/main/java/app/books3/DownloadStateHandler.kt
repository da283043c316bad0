package app.books3

import android.app.Activity
import android.view.View
import app.autodownload.DownloadStateHolder
import app.books2.Book
import app.nav.AppNavigator
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress

/**
 * A tap on the book details' download progress, as a library item's tap is handled: a download
 * in progress is resumed, and a book in the cloud or on the device opens in the reader (a busy
 * cloud item is stopped instead). Nothing opens without a router fragment.
 */
class DownloadStateHandler(
    private val viewModel: BookDetailsViewModel,
    private val book: Book
) : (Activity, View, DownloadStateHolder.State) -> Unit {
    override fun invoke(activity: Activity, view: View, state: DownloadStateHolder.State) {
        val item = state.item
        when (state.status) {
            NewspaperDownloadProgress.State.Downloading -> item?.activate()
            NewspaperDownloadProgress.State.Cloud -> if (item != null && !item.isProcessing()) {
                open(activity)
            } else {
                item?.deactivate()
            }
            else -> open(activity)
        }
    }

    private fun open(activity: Activity) {
        if (AppNavigator.RouterFragmentLookup.getRouterFragment(activity) == null) return
        viewModel.bookOpener.openBookWithResult(
            book,
            activity,
            AppNavigator.RouterFragmentLookup.getSecondaryRouterFragment(activity),
            viewModel.disposables
        )
    }
}
