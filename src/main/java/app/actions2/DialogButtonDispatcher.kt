/*
 * Dialog button handler whose `kind` picks the action on `target`, and which button was pressed is
 * never checked. Kind 0 dismisses MainActivity's dialog, opens the default home screen and clears
 * the migration dialog reference. Kind 1 dismisses the dialog and ends DeviceAuthorizer's
 * progress. Any other kind saves the review version first, then dismisses.
 */
package app.actions2

import android.content.DialogInterface
import app.auth.DeviceAuthorizer
import app.di4.AppContainer
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import review.ReviewDependencies

class DialogButtonDispatcher(val kind: Int, val target: Any?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val activity = target as MainActivity
                dialog.dismiss()
                AppNavigator.openDefaultHome(
                    AppContainer.instance.navigationController,
                    activity
                )
                activity.migrationDialog = null
            }
            1 -> {
                val caller = target as DeviceAuthorizer
                dialog.dismiss()
                caller.progressListener?.onEnd()
            }
            else -> {
                val deps = target as ReviewDependencies
                deps.repository.saveReviewVersion()
                dialog.dismiss()
            }
        }
    }
}
