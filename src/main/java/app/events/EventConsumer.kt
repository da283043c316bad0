package app.events

import app.book.DownloadSessionManager
import io.reactivex.functions.Consumer

/**
 * Tells a download session that the library changed, on any library or sync event; [kind] tells
 * the subscriptions apart.
 */
class EventConsumer(private val kind: Int, private val manager: DownloadSessionManager) : Consumer<Any> {
    override fun accept(event: Any) {
        manager.onDataChanged()
    }
}
