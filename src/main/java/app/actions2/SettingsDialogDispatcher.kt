package app.actions2

import android.content.DialogInterface
import app.access.OrderHelper
import app.nav.AppNavigator
import app.settings2.SettingsFragment
import collections.CollectionUtils2
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R

class SettingsDialogDispatcher(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // Kind 0 only closes the dialog and clears the reference, without navigating.
                val activity = target as MainActivity
                dialog.dismiss()
                activity.migrationDialog = null
            }
            1 -> {
                val instance = target as OrderHelper
                instance.analyticsTracker.onBarrierDismissed()
                dialog.dismiss()
                AppNavigator.openDefaultHome(instance.navigator, instance.activity)
            }
            else -> {
                val instance = target as SettingsFragment
                // which is the index of the chosen item, stored directly as the preference.
                instance.viewModel.preference.update(which)
                val item = instance.binding.content.startPageItem
                val viewModel = instance.viewModel
                // The description shows the label for the current preference. When the lookup
                // gives null, it falls back to navigation_my_library. A non-Int result makes the
                // cast throw.
                item.setDescription(
                    instance.getString(
                        CollectionUtils2.lookup(
                            viewModel.preference.current(),
                            viewModel.labels
                        ) as Int? ?: R.string.navigation_my_library
                    )
                )
                dialog.dismiss()
            }
        }
    }
}
