/*
 * Handles a dialog button press by type code: type 0 opens this app's details page in the system
 * settings, type 1 runs a lambda the caller supplied, and any other type does nothing.
 */
package app.dralalia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS

internal class OptionDialogClickListener(
    private val type: Int,
    private val target: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val activity = target as Activity
                activity.startActivityForResult(Intent().apply {
                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                    // A package URI built from the activity's own package name makes the settings
                    // screen open on this app.
                    data = Uri.fromParts("package", activity.packageName, null)
                }, 22001)
            }
            1 -> (target as () -> Unit).invoke()
        }
    }
}
