package km

import app.library.MyLibraryItem
import app.reader.toolbar.DownloadEvent
import app.rx.SubjectHolder

/**
 * Tells the screens that show a library item's download state that it changed: each call posts a
 * DownloadEvent for the item on the app's event bus.
 */
object LibraryItemEvents {

    /** The item's activation was parsed: its download urls and page info are known. */
    @JvmStatic
    fun notifyActivated(item: MyLibraryItem) {
        SubjectHolder.post(DownloadEvent(item))
    }

    /** The item's download state or progress changed. */
    @JvmStatic
    fun notifyUpdated(item: MyLibraryItem) {
        SubjectHolder.post(DownloadEvent(item))
    }
}
