/*
 * Turns a dialog button press into one of three actions, chosen by the type code given at
 * construction. Type 0 opens the system location settings from an activity. Type 1 opens the
 * profile screen from a publications list. Any other type records the review version and then asks
 * whether to send logs. Each branch casts target without a check, so a target that doesn't match
 * its type throws ClassCastException.
 */
package app.dralalia

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
import androidx.appcompat.app.AlertDialog
import app.actions2.DialogClickHandler
import app.di4.AppContainer
import app.publications2.PublicationsListFragment
import com.evsanor.pressreader.android.hc.R
import review.ReviewDependencies
import feedback.SendLogsClickListener as SendFeedbackClickListener

class FeedbackDialogClickListener(
    private val type: Int,
    private val target: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val activity = target as Activity
                // The settings result comes back to this activity's onActivityResult under request
                // code 22001.
                activity.startActivityForResult(Intent(ACTION_LOCATION_SOURCE_SETTINGS), 22001)
            }
            1 -> (target as PublicationsListFragment).run {
                dialog.dismiss()
                AppContainer.instance().profileProvider.openProfile(findParentRouter())
            }
            else -> (target as ReviewDependencies).run {
                // The version is saved before the follow-up dialog is built, so it stays recorded
                // even if the user declines that dialog.
                repository.saveReviewVersion()
                AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                    setTitle(R.string.more_send_us_feedback)
                    setMessage(R.string.more_send_us_feedback_logs)
                    setPositiveButton(R.string.btn_yes, SendFeedbackClickListener(this@run.context, null))
                    setNegativeButton(R.string.btn_no, DialogClickHandler(3, this@run.context))
                }.show()
                dialog.dismiss()
            }
        }
    }
}
