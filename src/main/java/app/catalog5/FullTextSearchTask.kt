package app.catalog5

import app.di4.AppContainer
import catalog.CatalogManager
import java.util.concurrent.Callable

/**
 * Background step of a local load. Kind 0 (NewspapersLoader): true when the current service has no
 * newspaper stored yet, so there are no categories to read.
 */
class FullTextSearchTask(private val kind: Int, private val owner: Any) : Callable<Any?> {
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val service = AppContainer.instance().pressReaderCore.currentService()
                service == null || CatalogManager.obtainCatalog(service, false).hasNewspapers()
            }
            else -> throw IllegalArgumentException("FullTextSearchTask kind $kind")
        }
    }
}
