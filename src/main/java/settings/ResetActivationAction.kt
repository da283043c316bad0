package settings

import android.widget.Toast
import app.di4.AppContainer
import app.settings2.SettingsFragment

/**
 * The settings screen's debug command "do reset_activation": the current account's activation is
 * removed from this device, so the app runs unactivated until the next sign-in.
 */
class ResetActivationAction(private val fragment: SettingsFragment) : () -> Unit {
    override fun invoke() {
        val serviceManager = AppContainer.instance.serviceManager()
        val current = serviceManager.currentService ?: return
        serviceManager.removeService(current.name, false)
        fragment.activity?.let { Toast.makeText(it, "Done", Toast.LENGTH_SHORT).show() }
    }
}
