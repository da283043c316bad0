/*
 * Dispatches a dialog click by type, casting first to the object that branch needs: an
 * OrderHelper, a DeviceAuthorizer, a pending authorization or an Activity. Every branch checks and
 * sets the shared flag, so among listeners handed the same flag only the first click acts. Types 1
 * and 2 continue device authorization, either by offering to send logs or by authorizing with the
 * picked choice.
 */
package app.access

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import authorization.AuthRequest
import app.auth.DeviceAuthorizer
import com.evsanor.pressreader.android.hc.R
import app.actions2.DialogClickHandler
import feedback.SendLogsClickListener as FeedbackSender

class ClickListener : DialogInterface.OnClickListener {
    val type: Int
    val first: Any?
    val flag: ErrorCallback<Boolean>

    constructor(first: Any?, flag: ErrorCallback<Boolean>, type: Int) {
        this.type = type
        this.first = first
        this.flag = flag
    }

    /**
     * Same fields as the other constructor with the first two arguments swapped, so either
     * argument order builds the same listener.
     */
    constructor(flag: ErrorCallback<Boolean>, first: Any?, type: Int) {
        this.type = type
        this.flag = flag
        this.first = first
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Each cast runs before the flag check, so first must match the branch's expected class
        // even on a repeated click.
        when (type) {
            0 -> {
                val issueController: OrderHelper = first as OrderHelper
                if (!(flag.value as Boolean)) {
                    flag.value = true
                    dialog.dismiss()
                    issueController.requestIssue()
                }
            }

            1 -> {
                val deviceAuthorizer: DeviceAuthorizer = first as DeviceAuthorizer
                if (!(flag.value as Boolean)) {
                    flag.value = true
                    dialog.dismiss()
                    // A follow-up dialog asks whether to send logs; Yes goes to the feedback
                    // sender, built with a null second argument, and No goes to DialogClickHandler
                    // with code 3.
                    val context: Context = deviceAuthorizer.context
                    val builder =
                        AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    builder.setTitle(R.string.more_send_us_feedback)
                    builder.setMessage(R.string.more_send_us_feedback_logs)
                    val feedbackSender = FeedbackSender(context, null)
                    builder.setPositiveButton(R.string.btn_yes, feedbackSender)
                    builder.setNegativeButton(
                        R.string.btn_no,
                        DialogClickHandler(3, context)
                    )
                    builder.show()
                }
            }

            2 -> {
                val pendingAuthorization: DeviceAuthorizer.PendingAuthorization =
                    first as DeviceAuthorizer.PendingAuthorization
                if (!(flag.value as Boolean)) {
                    flag.value = true
                    dialog.dismiss()
                    // The pending authorization must actually be an AuthRequest; its fields supply
                    // every argument to authorizeService.
                    val authRequest: AuthRequest = pendingAuthorization as AuthRequest
                    val deviceAuthorizer1: DeviceAuthorizer = authRequest.authorizer
                    // which is the tapped list row, so choices must follow the dialog's item
                    // order: tapping the third row gives which = 2 and authorizes with choices[2].
                    val selected = authRequest.choices.get(which) as String
                    val hint = authRequest.hint
                    val force = authRequest.force
                    deviceAuthorizer1.authorizeService(
                        authRequest.target,
                        authRequest.params,
                        hint,
                        force,
                        selected
                    )
                }
            }

            else -> {
                // The flag is set even when the activity is finishing, but the dialog is dismissed
                // only while the activity is not finishing.
                val activity: Activity = first as Activity
                if (!(flag.value as Boolean)) {
                    flag.value = true
                    if (!activity.isFinishing) {
                        dialog.dismiss()
                    }
                }
            }
        }
    }
}
