/*
 * Turns a command from a dialog's page into navigation or dialog actions: the command is taken
 * from the map's "cmd" entry and compared case-insensitively against a fixed set of names. Most
 * named commands end by dismissing the dialog at the end of the chain; the two free-trial commands
 * and learnMore return early and leave it open.
 */
package app.tasks2

import android.os.Bundle
import android.text.TextUtils
import app.ui2.DialogController
import app.ui2.OwnerListener
import app.ui2.TrialNotifier as ReminderHost
import app.resources.ResourceType
import app.nav.AppNavigator as NavigationController
import app.nav.FragmentHost as RouterHost
import app.di4.AppContainer
import common.NetworkState
import java.io.File

class DialogCommandRunnable(
    val idx: Int,
    val owner: Any,
    val cmdMap: Any,
) : Runnable {
    override fun run() {
        when (idx) {
            else -> {
                // Handles a command sent from the dialog's page
                val ctrl = owner as DialogController
                val params = cmdMap as MutableMap<String?, String?>
                // remove() takes the command out of the caller's map as it reads it; a missing key
                // yields null.
                val command = params.remove("cmd")
                // A null or empty command skips everything, including the final dismiss, so the
                // dialog stays open.
                if (!TextUtils.isEmpty(command as CharSequence?)) {
                    if (command!!.equals("authorize", ignoreCase = true)) {
                        val navigation = AppContainer.getInstance().getNavigationController()
                        NavigationController.showAuthorization(navigation, ctrl.activity)
                    } else if (command.equals("remindMe", ignoreCase = true)) {
                        val reminder = ReminderHost(ctrl)
                        ctrl.disposable = NetworkState.observe(reminder)
                        ctrl.dismiss()
                    } else if (command.equals("register", ignoreCase = true)) {
                        val navigation = AppContainer.getInstance().getNavigationController()
                        val bundle = Bundle()
                        bundle.putBoolean("apply_discount_promocode", true)
                        navigation.openRegistration(NavigationController.Routers.getTopRouter(ctrl.activity), bundle, -1)
                    } else if (command.equals("ok", ignoreCase = true)) {
                        val activity3 = ctrl.activity
                        ctrl.dismiss()
                        // The activity is read before dismissing, and popping to root happens only
                        // when it is a RouterHost; otherwise the dialog just closes.
                        if (activity3 is RouterHost) {
                            val rf2 = NavigationController.Routers.getMainRouter(activity3)
                            AppContainer.getInstance().getNavigationController().popToRoot(rf2)
                        }
                    } else if (command.equals("activateFreeTrial", ignoreCase = true) || command.equals(
                            "continueFreeTrial",
                            ignoreCase = true
                        )
                    ) {
                        return
                    } else if (command.equals("learnMore", ignoreCase = true)) {
                        val ci = ResourceType.DIALOGS
                        // The path points at alert_learn_more.html in the DIALOGS resource
                        // directory; it is loaded into the host's owner while the dialog stays
                        // open.
                        val learnMoreFile = File(ci.getDirectory(), "alert_learn_more.html").absolutePath
                        (ctrl.host as OwnerListener?)?.let { listener ->
                            listener.owner.loadUrl(learnMoreFile)
                        }
                        return
                    } else if (command.equals("closeDialog", ignoreCase = true)) {
                        // A non-cancelable dialog ignores closeDialog entirely, with no cancel and
                        // no dismiss.
                        if (!ctrl.cancelable) return
                        (ctrl.host as OwnerListener?)?.let { listener ->
                            listener.owner.cancel()
                        }
                    }
                    // Reached by authorize, remindMe, register, ok, closeDialog on a cancelable
                    // dialog, and any unrecognised non-empty command.
                    ctrl.dismiss()
                }
            }
        }
    }
}
