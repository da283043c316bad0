/*
 * Rebuilds the list shown by a PublicationsListFragment so that it ends with one DalraVan entry
 * made from the given configuration item. It reads the current items from the recycler's adapter,
 * drops those of type 16, and hands the rest plus the new entry back to the list view, together
 * with the view model's current query and layout type.
 */
package app.publications2

import app.branding.DalraVanConfigurationItem
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView

class DalraVanUpdater(
    private val fragment: PublicationsListFragment
) : (DalraVanConfigurationItem?) -> Unit {

    override fun invoke(configItem: DalraVanConfigurationItem?) {
        val listView = fragment.listView

        val currentUiItems: List<HubItemView<*>>?
        val adapter = listView?.itemsRecycler?.adapter
        if (adapter is HubItemViewAdapter) {
            currentUiItems = adapter.currentList
        } else {
            currentUiItems = null
        }

        val recreatedItems: List<HubItemView<*>>
        // Items of type 16 are removed before the new entry is added; when the adapter is not a
        // HubItemViewAdapter, the list starts empty and the result holds only the DalraVan entry.
        val mapped = currentUiItems?.mapNotNull { item ->
            if (item.type != 16) {
                item
            } else {
                null
            }
        }
        recreatedItems = mapped ?: ArrayList()

        // Nothing is shown when the first item is already a DalraVan entry.
        val isDalraVanAtTop = recreatedItems.firstOrNull() is HubItemView.DalraVan
        if (!isDalraVanAtTop) {
            // Without a list view nothing is shown, and configItem is never read.
            if (listView != null) {
                // The DalraVan entry goes at the end. configItem must be non-null here, or the
                // call throws.
                val modifiedList = recreatedItems + listOf(HubItemView.DalraVan(configItem!!))
                val viewModel = fragment.viewModel
                listView.showItems(modifiedList, viewModel.currentQuery, viewModel.appConfiguration.publications.layoutType)
            }
        }
    }
}
