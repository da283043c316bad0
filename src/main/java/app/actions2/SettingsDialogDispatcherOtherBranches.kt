package app.actions2

import android.content.DialogInterface
import app.settings2.SettingsFragment
import collections.CollectionUtils2
import com.evsanor.pressreader.android.hc.R

/**
 * SettingsDialogDispatcher's SettingsFragment fallback, moved out unchanged: it reads another
 * version's members (viewModel.preference, viewModel.labels, binding.content.startPageItem).
 * Nothing hands SettingsDialogDispatcher a kind other than 0 and 1. Kept out of the build (README, left-out list).
 */
class SettingsDialogDispatcherOtherBranches(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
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
