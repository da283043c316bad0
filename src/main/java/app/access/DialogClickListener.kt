/*
 * Routes a dialog button click to one of several actions picked by the constructor's type, casting
 * target and extra to the objects that action needs. Types 0 and 1 use an ErrorCallback<Boolean>
 * flag as a one-shot guard and act only while it is false. Type 2 and every other type act on each
 * click and always dismiss the dialog.
 */
package app.access

import android.content.DialogInterface
import android.os.Bundle
import app.auth.DeviceAuthorizer
import androidx.lifecycle.viewModelScope
import databinding.FragmentSettingsAllBinding
import app.nav.AppNavigator
import app.settings2.SettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DialogClickListener(
    private val type: Int,
    private val target: Any,
    private val extra: Any
) : DialogInterface.OnClickListener {

    // type selects which dialog this listener serves
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val issueController = target as OrderHelper
                val callback = extra as ErrorCallback<Boolean>
                // The flag is set before dismissing, so a repeated click, or another listener
                // sharing the same callback, does nothing after the first one.
                if (!callback.value) {
                    callback.value = true
                    dialog.dismiss()
                    issueController.notifyDismiss(false)
                }
            }
            1 -> {
                val authorizer = target as DeviceAuthorizer
                val callback = extra as ErrorCallback<Boolean>
                if (!callback.value) {
                    callback.value = true
                    dialog.dismiss()
                    authorizer.fetchAuthorization()
                }
            }
            2 -> {
                val authorizer = target as DeviceAuthorizer
                val bundle = extra as Bundle
                // Opens authorization with the router fragment found from the authorizer's context
                // and the given bundle, and dismisses the dialog only after the call returns.
                authorizer.appNavigator.openAuthorization(
                    AppNavigator.RouterFragmentLookup.getRouterFragment(authorizer.context),
                    bundle,
                    true
                )
                dialog.dismiss()
            }
            else -> {
                val options = target as Array<String>
                val fragment = extra as SettingsFragment
                // which is the tapped index and is used both to read the shown name and to select
                // the service, so it must index both in the same order.
                val serviceName = options[which]
                val viewModel = fragment.viewModel
                // Selection runs on Dispatchers.Default in the view model's scope, while the label
                // below is set at once on the calling thread, so the label can change before
                // selection finishes.
                viewModel.viewModelScope.launch(Dispatchers.Default) {
                    viewModel.serviceSelector.selectService(which)
                }
                (fragment.binding as FragmentSettingsAllBinding).sectionDebug.itemServiceName.description = serviceName
                dialog.dismiss()
            }
        }
    }
}
