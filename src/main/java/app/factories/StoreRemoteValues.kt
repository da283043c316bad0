package app.factories

import app.catalog.CatalogRepository
import app.rx.SubjectHolder
import events.ConfigChangedEvent

/** Stores the remote values a config change sends, and tells the app bus which keys changed. */
class StoreRemoteValues(private val holder: CatalogRepository) : (Any?) -> Unit {
    override fun invoke(values: Any?) {
        @Suppress("UNCHECKED_CAST")
        val changed = holder.store(values as Map<String, String>)
        if (changed.isNotEmpty()) SubjectHolder.post(ConfigChangedEvent(changed))
    }
}
