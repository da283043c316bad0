/*
 * Handles See All on a publications header. For supplements sections only, it builds an
 * all-publications filter limited to the supplements of one parent issue and opens the
 * publications list with that filter. Other section types do nothing.
 */
package app.calretra

import app.di4.AppContainer
import app.nav.AppNavigator
import catalog.state.PublicationState
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.ui.OrderFragment

class SupplementsHeaderListener(
    section: PublicationState.SectionGroup,
    fragment: OrderFragment,
    header: PublicationsHeaderView,
    publication: CatalogIssue
) : PublicationsHeaderView.HeaderListener {

    val fragment: OrderFragment
    val section: PublicationState.SectionGroup
    val header: PublicationsHeaderView
    val publication: CatalogIssue

    override fun onSeeAllClicked() {
        if (section.type == PublicationState.SectionGroup.SectionType.SUPPLEMENTS) {
            val filter = createAllFilter()
            filter.title = header.title.toString()
            // The parent is the publication itself when it has supplements; otherwise it is the
            // section's first item, which must exist and be a CatalogIssue.
            if (publication.hasSupplements()) {
                filter.supplementsParent = publication
            } else {
                filter.supplementsParent = section.items[0] as CatalogIssue
            }

            // The filter gets the publication's service only when the publication has a service
            // name and the core resolves that name.
            if (publication.serviceName != null) {
                val service = AppContainer.getInstance().pressReaderCore.getServiceByName(publication.serviceName)
                if (service != null) {
                    filter.addService(service)
                }
            }

            filter.supplementsOnly = true
            filter.favoritesOnly = false
            filter.setSort(NewspaperFilter.SortOption.Rate)
            
            // The profile provider must be set here, because a null provider throws.
            AppNavigator.showPublicationsList(AppContainer.getInstance().profileProvider!!, fragment.routerFragment, filter, true, false)
        }
    }

    init {
        this.fragment = fragment
        this.section = section
        this.header = header
        this.publication = publication
    }
}
