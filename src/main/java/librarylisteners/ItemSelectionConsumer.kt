package librarylisteners

import app.autodownload.NewspaperItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import newspaper.RoundedCover
import io.reactivex.functions.Consumer

/** A library event for the row's item (downloaded, updated, removed) redraws its image and ribbon. */
class ItemSelectionConsumer(
    private val view: ThumbnailView,
    private val cover: RoundedCover,
    private val item: NewspaperItem
) : Consumer<Any> {
    override fun accept(event: Any) {
        view.updateThumbnail(cover)
        view.updateRibbon(item)
    }
}
