package loaders

import app.di4.AppContainer
import app.library.MyLibraryItem
import java.util.concurrent.Callable

/**
 * Loads the current copy of a library item. kind 1 first syncs the item's service with the server,
 * so licence and expiration dates are fresh; any other kind reads the local catalog only. When the
 * catalog no longer holds the item, the given copy is returned.
 */
class ItemCallable(private val kind: Int, private val item: MyLibraryItem) : Callable<MyLibraryItem> {

    override fun call(): MyLibraryItem {
        val container = AppContainer.instance()
        val catalog = container.myLibraryCatalog()
        if (kind == 1) {
            container.pressReaderCore.findService(item.serviceName)?.let { catalog.sync(it) }
        }
        return catalog.findByPrefixAndDate(item.cid, item.issueDate) ?: item
    }
}
