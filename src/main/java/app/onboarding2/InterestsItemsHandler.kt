/*
 * Pushes a loaded list result into the RecyclerView for this handler's list type. It does so only
 * while the fragment has a view, the result is non-null, and the section shown is this list type.
 */
package app.onboarding2

import app.access.Resource
import app.discovery.DiscoveryType
import app.ui2.ListAdapterBase

class InterestsItemsHandler(fragment: OnboardingFragment, listType: DiscoveryType) :
    (Resource<*>?) -> Unit {
    private val fragment = fragment
    private val listType = listType

    override operator fun invoke(items: Resource<*>?) {
        if (fragment.view == null || items == null) {
            return
        }
        if (fragment.viewModel.sectionLiveData.value != listType) {
            return
        }
        // The adapter cast and the unchecked list cast assume that the recycler for this type uses
        // a ListAdapterBase.
        fragment.getRecyclerViewFor(listType)?.let { recyclerView ->
            fragment.populateAdapter(recyclerView.adapter as ListAdapterBase<*, *>, items as Resource<List<Any?>>, listType)
        }
    }
}
