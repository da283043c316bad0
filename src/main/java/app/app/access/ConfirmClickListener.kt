/*
 * Handles two confirmation buttons chosen by type: type 0 ends a pending issue request, and any
 * other type applies a chosen cache directory. first and second carry the objects each branch
 * casts to, in the order that branch expects.
 */
package app.access

import android.content.DialogInterface
import device.DeviceUtils
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import settings.SaveCacheDirectory
import app.settings2.SettingsFragment
import java.io.File

class ConfirmClickListener : DialogInterface.OnClickListener {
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
                val issueController: OrderHelper = first as OrderHelper
                // second is the one-shot flag; the first click sets it, so later clicks do
                // nothing.
                val errorCallback: ErrorCallback<Boolean> = second as ErrorCallback<Boolean>
                if (!(errorCallback.value as Boolean)) {
                    errorCallback.value = true
                    // When the activity is finishing the flag is still set, but isLoading and the
                    // dismiss notice are left alone.
                    if (!issueController.activity.isFinishing) {
                        dialogInterface.dismiss()
                        issueController.isLoading = false
                        issueController.notifyDismiss(false)
                    }
                }
            }

            else -> {
                val settingsFragment: SettingsFragment = first as SettingsFragment
                // A null file is passed unchanged to the repository and to the save action.
                val file: File? = second as File?
                settingsFragment.viewModel.settingsRepository.setCacheDir(file)
                settingsFragment.updateStoragePathDescription()
                val viewModel2 = settingsFragment.viewModel
                // The save runs on Dispatchers.IO inside viewModelScope, so it is cancelled if the
                // view model is cleared; the dialog is dismissed without waiting for it.
                DeviceUtils.launch(
                    viewModel2.viewModelScope,
                    Dispatchers.IO,
                    null,
                    SaveCacheDirectory(viewModel2, file, null),
                    2
                )
                dialogInterface.dismiss()
            }
        }
    }
}
