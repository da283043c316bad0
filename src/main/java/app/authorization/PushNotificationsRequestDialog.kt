/*
 * Shows a prompt asking the user to allow push notifications and tells a parent router the outcome
 * through a fragment result under the key "permissions", carrying an empty bundle. Dependencies
 * are read from the app component in onAttach, which must run before onCreateView uses them. As
 * soon as the view exists, a preference flag is set to false so the prompt is not offered again.
 * The allow button opens the system app settings when the permission is already denied and
 * otherwise posts the result. The later button, dismiss and a permission result all post that same
 * result.
 */
package app.authorization

import app.cleanup.openAppSettings
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.di6.AppComponent
import app.di6.AppComponentImpl
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.permission.PermissionChecker
import app.ui2.ViewBuilder
import app.ui4.BaseDialogFragment
import com.evsanor.pressreader.android.hc.R
import display.DisplayUtils.dp
import androidx.fragment.app.setFragmentResult as setResultBundle

class PushNotificationsRequestDialog : BaseDialogFragment() {

    /**
     * Only its notificationPermissionDenied check is used here, to pick what the allow button
     * does.
     */
    lateinit var sessionRepository: PermissionChecker

    lateinit var appConfiguration: AppConfiguration

    lateinit var userSettings: AppSettings

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (AppComponent.component as AppComponentImpl).dependencies.also {
            sessionRepository = it.sessionRepository
            appConfiguration = it.appConfiguration
            userSettings = it.userSettings
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Each call to dismiss posts the result, so the parent learns that the prompt closed.
        // Nothing is posted when no parent router is found.
        findParentRouter()?.setResultBundle("permissions", Bundle(0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Don't ask for notifications again
        userSettings.preferences.edit().putBoolean("show_notifications_request", false).apply()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // The text color follows the side menu theme: colorOnSecondary when it is dark,
        // colorOnPrimary otherwise.
        val toolbarTitleColor: Int = if (appConfiguration.config.sideMenuDarkTheme) {
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)
        }
        val builderHelper = ViewBuilder(requireContext(), 14)
        builderHelper.addImage(R.drawable.background_push_notifications_request)
        builderHelper.addTitle(R.string.push_notifications_request_title, dp(16),
            textColor = toolbarTitleColor)
        builderHelper.addText(R.string.push_notifications_request_description, dp(16),
            textColor = toolbarTitleColor)
        builderHelper.addButton(R.string.push_notifications_request_allow, dp(16), listener = {
            if (sessionRepository.notificationPermissionDenied()) {
                requireActivity().openAppSettings()
            } else {
                findParentRouter()?.setResultBundle("permissions", Bundle(0))
            }
        })
        builderHelper.addBorderlessButton(R.string.maybe_later, listener = {
            findParentRouter()?.setResultBundle("permissions", Bundle(0))
        })
        val dialogView: LinearLayout = builderHelper.container
        dialogView.minimumHeight =
            dialogView.resources.getDimensionPixelSize(R.dimen.authorization_dialog_min_height)
        // Match-parent params together with the minimum height from resources make the container
        // fill the space it is given, with its children centered vertically.
        dialogView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialogView.background = ContextCompat.getDrawable(dialogView.context, R.drawable.banner_bg)
        dialogView.gravity = Gravity.CENTER_VERTICAL
        return dialogView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any permission result, granted or not, closes the dialog, and going through dismiss also
        // posts the result.
        dismiss()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
