/*
 * Maps a library item, given directly or looked up by cid and date, to the DownloadState shown for
 * it.
 */
package app.library.status

import app.download.state.DownloadState
import app.issues.LazyServiceHolder
import app.library.MyLibraryItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LibraryItemStatusResolver(private val getMyLibraryItemUseCase: LazyServiceHolder) {

    val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    @JvmOverloads
    fun resolveStatus(cid: String? = null, date: Date? = null, item: MyLibraryItem? = null): DownloadState {
        // An explicit item takes precedence; without one, a null cid or no lookup match yields
        // NoneState.
        val libraryItem = item ?: let {
            if (cid == null) return@let null
            val catalog = getMyLibraryItemUseCase.lazyValue.value.findByPrefixAndDate(cid, date)
            catalog
        } ?: return DownloadState.NoneState.instance
        // Items with the purchased flag report NoneState whatever their download progress.
        if(libraryItem.isPurchasedFlag) return DownloadState.NoneState.instance

        // Completion is checked before processing, so an item that is both complete and processing
        // shows ReadyState.
        return when {
            libraryItem.isComplete() -> DownloadState.ReadyState.instance
            libraryItem.isProcessing() -> DownloadState.CloudState.instance
            else -> DownloadState.DownloadingState(libraryItem.getDownloadPercent())
        }
    }
}
