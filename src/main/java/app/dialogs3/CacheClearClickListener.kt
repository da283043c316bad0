/*
 * Handles dialog clicks for clearing stored data. Variant 0 closes a host dialog as cancelled. Any
 * other variant reads the row selected in the AlertDialog's list, clears caches or all app data to
 * match, and then dismisses.
 */
package app.dialogs3

import android.app.ActivityManager
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.settings2.SettingsFragment
import app.ui4.BaseFragment
import utils.FileUtils
import app.access.StorageUtils
import androidx.core.content.ContextCompat
class CacheClearClickListener(val owner: BaseFragment, val variant: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, pressedButton: Int) {
        when (variant) {
            0 -> {
                val fragment = owner as DialogHostFragment

                dialog.cancel()
                fragment.finishCancelled()
            }
            else -> {
                val fragment = owner as SettingsFragment

                val d = dialog as AlertDialog
                // Row 0 deletes the internal and external cache directories, row 1 also clears the
                // settings cache, and row 2 wipes all user data; any other position, such as none
                // selected, only dismisses.
                when (d.listView.selectedItemPosition) {
                    0 -> {
                        // the view model is resolved before the caches are cleared
                        fragment.viewModel
                        FileUtils.deleteDirectory(StorageUtils.appContext.cacheDir)
                        // External storage may be absent, in which case externalCacheDir is null
                        // and only the internal cache is removed.
                        if (StorageUtils.appContext.externalCacheDir != null) {
                            FileUtils.deleteDirectory(StorageUtils.appContext.externalCacheDir)
                        }
                    }
                    1 -> {
                        val viewModel = fragment.viewModel
                        FileUtils.deleteDirectory(StorageUtils.appContext.cacheDir)
                        if (StorageUtils.appContext.externalCacheDir != null) {
                            FileUtils.deleteDirectory(StorageUtils.appContext.externalCacheDir)
                        }
                        viewModel.settings.clearCache()
                    }
                    2 -> {
                        val context = fragment.requireContext()
                        // The safe call does nothing when no ActivityManager is returned for the
                        // context.
                        ContextCompat.getSystemService(context, ActivityManager::class.java)
                            ?.clearApplicationUserData()
                    }
                }

                dialog.dismiss()
            }
        }
    }
}
