/*
 * Handles an Rx result in one of five ways chosen by type, casting param and data to the types
 * each branch expects.
 */
package app.library

import app.access.NullableBox
import app.dialogs2.BookmarkEditDialog
import app.di4.AppContainer
import app.feed.cards.NewspaperViewHolder
import app.progress.DisposableCancelListener
import app.progress.ProgressDialogHolder
import app.reader2.Article
import com.evsanor.pressreader.android.core.catalog.CatalogIssue

class ResultConsumer2(
    private val type: Int,
    private val param: Any
) : io.reactivex.functions.Consumer<Any> {
    override fun accept(data: Any) {
        // Any type other than 0 to 3 stores a new progress dialog in the holder, and its cancel
        // listener wraps data as a Disposable.
        when (type) {
            // Type 0 ignores data and clears the cover request.
            0 -> (param as LibraryItemDownloader).coverRequest.set(null)
            // data must be an IntArray with at least three entries, which are passed to setCounts
            // in order.
            1 -> (param as Article).setCounts((data as IntArray).get(0), data.get(1), data.get(2))
            2 -> (param as BookmarkEditDialog).showError(data as Throwable)
            3 -> {
                val holder = param as NewspaperViewHolder
                val catalogItem =
                    if ((data as NullableBox<CatalogIssue?>).value == null) null else data.value
                // An empty box leaves the holder unchanged; otherwise previewed drives both fields
                // before the favourite state is redrawn.
                if (catalogItem != null) {
                    holder.catalogItem.previewed = catalogItem.previewed
                    holder.isFavorite = catalogItem.previewed
                    holder.updateFavoriteState()
                }
            }
            else -> (param as ProgressDialogHolder).dialog =
                AppContainer.instance().pageRepository.createProgressDialog(
                    param.context,
                    param.message,
                    true,
                    DisposableCancelListener(data as io.reactivex.disposables.Disposable)
                )
        }
    }
}
