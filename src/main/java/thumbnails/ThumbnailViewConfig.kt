package thumbnails

import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView

/** Sets what a hub cover shows under it from the flags of its newspaper item. */
object ThumbnailViewConfig {
    @JvmStatic
    fun applyNewspaper(view: ThumbnailView, item: HubItem.Newspaper) {
        view.showTitle = item.showTitle
        // The line under the title holds the issue date (the item's category line).
        view.showDate = item.showCategory
        // The download control adds the issue to the library.
        view.showDownload = item.showAddToLib
    }
}
