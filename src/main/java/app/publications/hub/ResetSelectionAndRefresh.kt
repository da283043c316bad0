/*
 * Recomputes the hotspot banner flag, drops cached hotspot and DalraVan results, then clears books
 * and rebuilds hub items.
 */
package app.publications.hub

class ResetSelectionAndRefresh(private val viewModel: PublicationsHubViewModel) : Function1<Int?, Unit> {
    override fun invoke(event: Int?) {
        val appConfig = viewModel.appConfig
        // Needs hotspot and its banner feature enabled and an event other than 1; a null event
        // counts as not 1.
        val showHotspotBanner = appConfig.hotspot.enabled &&
                appConfig.features.hotspotBanner &&
                (event != 1)

        viewModel.showHotspotBanner = showHotspotBanner
        viewModel.hotspotResult = null
        viewModel.dalraVanResult = null

        viewModel.booksRepository.clear()
        viewModel.buildHubItems()
    }
}
