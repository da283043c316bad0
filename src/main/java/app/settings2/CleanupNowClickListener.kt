/*
 * Dialog button handler that starts a storage cleanup right away through the settings view model,
 * then closes the dialog.
 */
package app.settings2

import android.content.DialogInterface

class CleanupNowClickListener(val owner: SettingsFragment) : DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		val owner = owner;
		owner.viewModel.storage.cleanupNow()
		dialog.dismiss()
	}
}
