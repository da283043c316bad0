package feedback

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.evsanor.pressreader.android.R

/**
 * "Send us feedback": opens an e-mail to the feedback address with the app name as subject and,
 * when given, the log file attached.
 */
class SendLogsClickListener(private val context: Context, private val logs: Uri?) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val intent = Intent(Intent.ACTION_SEND)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(context.getString(R.string.pref_feedback_email)))
            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
        if (logs != null) {
            intent.putExtra(Intent.EXTRA_STREAM, logs).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        try {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: android.content.ActivityNotFoundException) {
            Toast.makeText(context, R.string.dlg_no_email_client, Toast.LENGTH_SHORT).show()
        }
    }
}
