package app.authorization

import android.os.Bundle
import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.publications2.PublicationsFragment
import app.publications3.MyLibraryViewModel
import app.reader.BookReaderFragment
import app.reader.OpenDetailsCallback
import app.ui2.PurchasePopup
import autotranslate.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * ViewClickListener's kinds 0, 1, 4, 5, 6, 8 and its default branch, moved out unchanged: they read
 * another version's members (AuthorizationFragment.close, FlowFragment.errorView/dataSource,
 * MyLibraryViewModel.selectionChanges, PurchasePopup.Mode, PublicationsFragment.publicationsResultListener,
 * AccountAction.Positive, AutoTranslateSettingsFragment.parentRouter), and
 * nothing hands app.authorization.ViewClickListener these kinds with these targets.
 * Kept out of the build (README, left-out list).
 */
class ViewClickListenerOtherBranches(
    private val clickId: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickId) {
            0 -> (target as AuthorizationFragment).close()
            1 -> (target as AccountDetailsFragment).onAction(AccountAction.Positive)
            4 -> {
                val fragment = target as FlowFragment
                fragment.errorView().visibility = View.GONE
                val dataSource = fragment.viewModel.dataSource
                // Items, sections and selection are cleared before refresh and reload, so no stale
                // entries or selection survive into the reloaded list.
                dataSource.items.clear()
                dataSource.sections.clear()
                dataSource.selected = null
                dataSource.refresh()
                fragment.reload(null)
            }
            5 -> {
                val model = target as MyLibraryViewModel
                val selectedItems = model.selectedItems
                // The same list instance is cleared and then published, so observers receive the
                // now empty selection.
                selectedItems.clear()
                model.selectionChanges.publish(selectedItems)
            }
            6 -> {
                val fragment = target as BookReaderFragment
                val rootView = fragment.requireView()
                PurchasePopup.show(rootView, PurchasePopup.Mode.Default, OpenDetailsCallback(fragment))
            }
            8 -> {
                val fragment = target as PublicationsFragment
                val bundle = Bundle()
                bundle.putString("MODE_KEY", "MODE_EDIT_PUBLICATIONS")
                // The result listener is attached to the handle that openForResult returns, under
                // request code 41001.
                fragment.navigationController().openForResult(fragment.routerFragment(), bundle, 41001).resultListener =
                    fragment.publicationsResultListener
            }
            else -> (target as AutoTranslateSettingsFragment).parentRouter()?.navigateBack()
        }
    }
}
