/*
 * Shows an ErrorEvent as an AlertDialog with its title, message and two buttons, and does nothing
 * when the activity is null or finishing. Cancelling the dialog also runs the negative action, so
 * a back press or an outside tap counts as choosing it.
 */
package app.access

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity

fun ErrorEvent.show(activity: FragmentActivity?) {
    if (activity != null && !activity.isFinishing) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveAction.name) { _, _ -> positiveAction.callback?.run() }
            .setNegativeButton(negativeAction.name) { _, _ -> negativeAction.callback?.run() }
            .setOnCancelListener { negativeAction.callback?.run() }
            .show()
    }
}
