package app.authorization

import android.view.View
import app.actions2.IdleTimeoutActivity
import app.di4.AppContainer
import app.garsanor.MirovikHost
import app.nav.AppNavigator
import app.reader.popup.FontPopup
import app.subscription.ui.IxnotorFragment
import com.evsanor.pressreader.android.core.mirovik.ui.HotSpotFloatingButton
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
     * AutoTranslateSettingsFragment (moved with kinds 0, 1, 4, 5, 6 and 8 to
     * ViewClickListenerOtherBranches).
     */
    override fun onClick(v: View) {
        when (clickId) {
            2 -> (target as IxnotorFragment).viewModel.loadIxnoTor()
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
                if (mirovikController.currentStatus.sponsorship == 5 && !hasLocationPermission) {
                    mirovikController.requestLocationPermission(activity, 22001, null)
                } else if (activity is MirovikHost) {
                    activity.getPresenter().showPopup(AppContainer.instance().mirovikController().currentStatus, false)
                }
            }
            7 -> (target as FontPopup).onReadingModeClick(v)
            9 -> {
                val commentsView = target as RawCommentsThreadView
                val closeAction = commentsView.backAction
                // Run right away when the view could not schedule it
                if (!commentsView.confirmDiscard(closeAction)) {
                    closeAction.run()
                }
            }
        }
    }
}
