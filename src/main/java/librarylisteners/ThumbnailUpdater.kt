package librarylisteners

import app.autodownload.LibraryItemThumbnail
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.functions.Consumer

/** A library event for the cover's item (downloaded, updated, removed) redraws its image and ribbon. */
class ThumbnailUpdater(private val view: ThumbnailView, private val model: LibraryItemThumbnail) : Consumer<Any> {
    override fun accept(event: Any) {
        view.updateThumbnail(model)
        view.updateRibbon(model)
    }
}
