package app.authorization

import android.os.Bundle
import android.view.View
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.actions2.IdleTimeoutActivity
import app.di4.AppContainer
import app.garsanor.MirovikHost
import app.nav.AppNavigator
import app.publications2.PublicationsFragment
import app.publications3.MyLibraryViewModel
import app.reader.BookReaderFragment
import app.reader.OpenDetailsCallback
import app.reader.popup.FontPopup
import app.subscription.ui.IxnotorFragment
import app.ui2.PurchasePopup
import autotranslate.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import androidx.core.content.ContextCompat as PermissionCompat
import logging.Logger

// Click handlers of several screens, picked by clickId.
class ViewClickListener(
    private val clickId: Int,
    private val target: Any
) : View.OnClickListener {
    /**
     * clickId picks the handler, and target must be the type that handler casts to, or the cast
     * throws ClassCastException. Any id outside 0..9 treats target as
     * AutoTranslateSettingsFragment.
     */
    override fun onClick(v: View) {
        when (clickId) {
            0 -> (target as AuthorizationFragment).close()
            1 -> (target as AccountDetailsFragment).onAction(AccountAction.Positive)
            2 -> (target as IxnotorFragment).viewModel.onButtonClicked()
            3 -> {
                val button = target as HotSpotFloatingButton
                Logger.log.tag("HotSpotFloatingButton")
                Logger.log.message("show popup")
                // Throws if the button's context does not resolve to an IdleTimeoutActivity.
                val activity = AppNavigator.activityOf(button.context) as IdleTimeoutActivity
                // A result of 0 is PackageManager.PERMISSION_GRANTED.
                val hasLocationPermission = PermissionCompat.checkSelfPermission(
                    activity,
                    "android.permission.ACCESS_FINE_LOCATION"
                ) == 0
                val mirovikController = AppContainer.instance().mirovikController()
                // With status 5 and no fine location, only the permission is requested and no
                // popup opens. Otherwise the popup opens only when the activity is a MirovikHost,
                // and the click does nothing if it is not.
                if (mirovikController.activeMirovik.status == 5 && !hasLocationPermission) {
                    mirovikController.requestPermission(activity, 22001, null)
                } else if (activity is MirovikHost) {
                    activity.mirovikPopup().show(AppContainer.instance().mirovikController().activeMirovik, false)
                }
            }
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
            7 -> (target as FontPopup).onReadingModeClick(v)
            8 -> {
                val fragment = target as PublicationsFragment
                val bundle = Bundle()
                bundle.putString("MODE_KEY", "MODE_EDIT_PUBLICATIONS")
                // The result listener is attached to the handle that openForResult returns, under
                // request code 41001.
                fragment.navigationController().openForResult(fragment.routerFragment(), bundle, 41001).resultListener =
                    fragment.publicationsResultListener
            }
            9 -> {
                val commentsView = target as RawCommentsThreadView
                val closeAction = commentsView.closeAction
                // Run right away when the view could not schedule it
                if (!commentsView.scheduleAction(closeAction)) {
                    closeAction.run()
                }
            }
            else -> (target as AutoTranslateSettingsFragment).parentRouter()?.navigateBack()
        }
    }
}
