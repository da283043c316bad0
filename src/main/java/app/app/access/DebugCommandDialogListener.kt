/*
 * Handles two dialog buttons: type 0 confirms an ActionDialog once, guarded by a shared flag, and
 * any other type runs a typed debug command from an EditText against the settings fragment's
 * repository and navigator. Commands must match exactly after trimming, and the dialog is
 * dismissed after any command that does not throw.
 */
package app.access

import android.content.DialogInterface
import android.widget.EditText
import com.evsanor.pressreader.android.core.RouterFragment
import helpers.SettingsDataHelper as DebugCommandHelper
import app.nav.AppNavigator as NavigationHelper
import settings.ResetActivationAction
import app.settings2.SettingsFragment

class DebugCommandDialogListener : DialogInterface.OnClickListener {
    val type: Int
    val first: Any?
    val second: Any?

    constructor(
        type: Int,
        first: Any?,
        second: Any?
    ) {
        this.type = type
        this.first = first
        this.second = second
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                val errorCallback: ErrorCallback<Boolean> = first as ErrorCallback<Boolean>
                val actionDialog: ActionDialog = second as ActionDialog
                if (!(errorCallback.value as Boolean)) {
                    errorCallback.value = true
                    dialogInterface.dismiss()
                    actionDialog.onConfirm()
                }
            }

            else -> {
                val commandInput = first as EditText
                val settingsFragment = second as SettingsFragment
                val command = commandInput.text.toString().trim()
                val debugCommandHelper: DebugCommandHelper = settingsFragment.storageHelper
                // Built for every command, though only "do reset_activation" invokes it.
                val resetActivation = ResetActivationAction(settingsFragment)
                val settingsRepository = debugCommandHelper.settingsRepository
                // Matching is case-sensitive: "Do crash" falls through to the set parser and does
                // nothing.
                when (command) {
                    "do crash" -> {
                        // The exception leaves onClick unhandled, so the dismiss below is never
                        // reached.
                        throw RuntimeException()
                    }
                    "do screenlock" -> {
                        settingsRepository.clearHistory()
                    }
                    "do reset_activation" -> {
                        resetActivation.invoke()
                    }
                    "debug_rate" -> {
                        settingsRepository.resetPreferences()
                    }
                    "open device_management" -> {
                        val router_fragment: RouterFragment =
                            NavigationHelper.RouterFragmentLookup.getRouterFragment(debugCommandHelper.context)!!
                        debugCommandHelper.navigator.openDeviceManagement(router_fragment, null, true)
                    }
                    else -> {
                        // "set <key> <value>"
                        val strArr: Array<String> = Regex("\\s+").split(command, 0).toTypedArray()
                        // Examples: "set subscription_country CA" calls setRegion("CA"); "set foo
                        // bar baz" calls setCredentials("foo", "bar") and drops baz; "set foo" or
                        // an empty command does nothing.
                        if (strArr.size >= 3 && strArr[0] == "set") {
                            if (strArr[1] == "subscription_country") {
                                settingsRepository.setRegion(strArr[2])
                            } else {
                                settingsRepository.setCredentials(strArr[1], strArr[2])
                            }
                        }
                    }
                }
                dialogInterface.dismiss()
            }
        }
    }
}
