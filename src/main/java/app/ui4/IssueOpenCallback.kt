/*
 * Opens a library item's publication. A null item does nothing. Otherwise it clears the pending
 * itemToOpen, hides the filter panel or popup, and passes the item's cid and title to the router.
 */
package app.ui4

import android.os.Bundle
import app.library.MyLibraryItem
import services.ServiceLocator

class IssueOpenCallback(val owner: MyLibraryFragment) : (MyLibraryItem?) -> Unit {

    override
    fun invoke(issue: MyLibraryItem?) {
        issue?.run {
            owner.run {
                viewModel.itemToOpen.update(null)
                // With a panel container, the panel is hidden; without one, the popup is dismissed
                // if it exists.
                if (hasFilterPanelContainer) {
                    setFilterPanelVisible(false)
                } else {
                    filterPopup?.dismiss()
                }
                val fi = ServiceLocator.getInstance().getRouter()
                val f = routerFragment
                val b = Bundle()
                b.putString("cid", issue.cid)
                b.putString("title", issue.title)
                fi.openPublication(f, b)
            }
        }
    }
}
