package app.access

import android.content.DialogInterface
import device.DeviceUtils
import dispatchers.CoroutineDispatchers
import scopes.CoroutineScopes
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
                val errorCallback: ErrorCallback<Boolean> = second as ErrorCallback<Boolean>
                // The flag is set before the finishing check, so a click while finishing is
                // consumed without any effect.
                if (!(errorCallback.value as Boolean)) {
                    errorCallback.value = true
                    if (!issueController.activity.isFinishing) {
                        dialogInterface.dismiss()
                        // Loading is cleared before listeners hear of the dismiss.
                        issueController.isLoading = false
                        issueController.notifyDismiss(false)
                    }
                }
            }

            else -> {
                val settingsFragment: SettingsFragment = first as SettingsFragment
                val file: File = second as File
                // The preference is written and the description refreshed at once, before the
                // background save runs.
                settingsFragment.getViewModel().preferences.setCacheDir(file)
                settingsFragment.updateStoragePathDescription()
                val viewModel2 = settingsFragment.getViewModel()
                // Runs SaveCacheDirectory on the background dispatcher within viewModelScope, so
                // it is cancelled when the ViewModel is cleared.
                DeviceUtils.launch(
                    CoroutineScopes.viewModelScope(viewModel2),
                    CoroutineDispatchers.background,
                    null,
                    SaveCacheDirectory(viewModel2, file, null),
                    2
                )
                // Dismissed right away, without waiting for the background save.
                dialogInterface.dismiss()
            }
        }
    }
}
