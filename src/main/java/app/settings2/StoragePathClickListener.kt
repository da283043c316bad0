/*
 * Handles a pick from the storage path list. It turns the picked entry into a file, or null for
 * the default location. When the storage allows a move, it applies the path at once. Otherwise it
 * asks whether to move files, and each answer goes to its own listener.
 */
package app.settings2

import adapters.StoragePathAdapter
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.access.ConfirmClickListener
import com.evsanor.pressreader.android.hc.R
import storage.StoragePathItem as StorageItem

class StoragePathClickListener(val adapter: StoragePathAdapter, val owner: SettingsFragment) :
	DialogInterface.OnClickListener {

	override fun onClick(dialog: DialogInterface, which: Int) {
		val adapter = adapter
		val owner = owner
		// The list dialog closes first, so any early return below still leaves it closed.
		dialog.dismiss()

		// which indexes adapter.items; an entry that is not a StoragePathItem makes the pick do
		// nothing.
		val data = adapter.items[which].item as? StorageItem ?: return
		// The default location is passed on as a null path
		val file = if (data.isDefault) null else data.directory

		// The path is applied here without asking first.
		if (owner.viewModel.storage.isMoveAllowed()) {
			owner.viewModel.storage.setStoragePath(file)
			owner.updateStoragePathDescription()
			return
		}

		// No dialog and no change if the fragment has no activity.
		val builder = AlertDialog.Builder(
			owner.activity ?: return,
			R.style.Theme_Pressreader_Info_Dialog_Alert
		)
		builder.setTitle(R.string.data_storage_path)
		builder.setMessage(
			owner.getString(R.string.do_you_want_move_files) +
					"\n" + data.label
		)
		// Both buttons carry the same file; No keeps it through KeepStoragePathClickListener.
		builder.setPositiveButton(R.string.btn_yes, ConfirmClickListener(1, owner, file))
		builder.setNegativeButton(R.string.btn_no, KeepStoragePathClickListener(owner, file))
		builder.create().show()
	}
}
