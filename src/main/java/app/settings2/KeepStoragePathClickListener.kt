/*
 * Dialog button handler that applies the given storage path and refreshes its shown description; a
 * null file stands for the default location.
 */
package app.settings2

import android.content.DialogInterface
import java.io.File

class KeepStoragePathClickListener(val owner: SettingsFragment, val file: File?) :
	DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		val owner = owner

		owner.viewModel.storage.setStoragePath(file)
		owner.updateStoragePathDescription()

		dialog.dismiss()
	}
}
