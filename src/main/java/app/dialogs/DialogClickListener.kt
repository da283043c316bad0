/*
 * Handles dialog button clicks by routing each one to one of six routines chosen by [một], with
 * [hai] cast to the type that routine needs. The routines open the default home, open the wireless
 * settings, run an error event's positive callback, and report an order dismissal. The last two
 * cancel a pending device authorization, or dismiss the dialog and call handleSubscribe(false) on
 * a publication's view model.
 */
package app.dialogs

import app.access.ErrorEvent
import app.access.OrderHelper
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import app.auth.DeviceAuthorizer
import app.dialogs3.GiftedIssueCampaignFragment
import app.di4.AppContainer
import app.nav.AppNavigator
import app.publications2.PublicationDetailsFragment

/**
 * Handles a dialog button click; [một] selects what is done with [hai].
 */
internal class DialogClickListener(private val một: Int, private val hai: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (một) {
            0 -> {
                val dialogFragment = hai as ErrorAlertDialog
                AppNavigator.openDefaultHome(AppContainer.instance.navigationController, dialogFragment.view.context)
            }
            // The !! throws if the fragment is not attached to an activity at click time.
            1 -> (hai as GiftedIssueCampaignFragment).activity!!.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
            // A null callback makes this click do nothing.
            2 -> (hai as ErrorEvent).positiveAction.callback?.run()
            3 -> (hai as OrderHelper).notifyDismiss(true)
            4 -> {
                val authorizer = hai as DeviceAuthorizer
                dialog.cancel()
                authorizer.cancelPending()
            }
            else -> {
                (hai as PublicationDetailsFragment).also {
                    dialog.dismiss()
                    it.viewModel.handleSubscribe(false)
                }
            }
        }
    }
}
