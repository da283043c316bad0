/*
 * Clears the publications loader cache, resets the featured content repository and the hotspot
 * result, then obtains the catalog for the service and completes.
 */
package app.publications.hub

import com.evsanor.pressreader.android.core.Service
import catalog.CatalogManager

class ClearCacheCompletable(
    private val viewModel: PublicationsHubViewModel,
    private val service: Service
) : io.reactivex.CompletableOnSubscribe {

    override fun subscribe(emitter: io.reactivex.CompletableEmitter) {
        viewModel.publicationsLoader.cache.clear()
        viewModel.featuredContentRepository.reset()
        viewModel.hotspotResult = null
        val catalogManager = CatalogManager.obtainCatalog(service, true)
        // While the catalog reports it is loading, the subscribing thread sleeps for 10000 ms
        // before completing; an interrupt or other exception from the sleep is logged, and
        // onComplete is still called.
        if (catalogManager.catalogLoading) {
            try {
                Thread.sleep(10000)
            } catch (e: Exception) {
                logging.Logger.e(e)
            }
        }
        emitter.onComplete()
    }
}
