/*
 * One dialog button listener whose action is chosen by caseIndex, with target cast to the type
 * that case needs. The cases open the full-version install link, cancel a pending device
 * authorization, run a callback, save an auto-cleanup period picked from a list, or replace the
 * dialog with a second rate-us prompt. A target of the wrong type for its case throws
 * ClassCastException when clicked.
 */
package app.access

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.auth.DeviceAuthorizer
import app.actions2.DialogButtonDispatcher
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import kotlin.jvm.internal.Ref
import review.AskLaterListener
import review.ReviewDependencies

/**
 * caseIndex fixes the required target type: 0 OrderHelper, 1 DeviceAuthorizer, 2 Runnable or
 * null, 3 Ref.ObjectRef holding an IntArray, anything else ReviewDependencies.
 */
class AlertDialogClickHandler(private val caseIndex: Int, private val target: Any): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (caseIndex) {
            0 -> {
                openFullVersionLink(dialog)
            }
            1 -> {
                val authorizer = target as DeviceAuthorizer
                // cancel rather than dismiss, so the dialog's cancel listener fires as it would on
                // a back press.
                dialog.cancel()
                authorizer.cancelPending()
            }
            2 -> {
                runCallback(dialog)
            }
            3 -> {
                applyAutoCleanupPeriod(dialog, which)
            }
            else -> {
                val dependencies = target as ReviewDependencies
                val context = dependencies.context
                // The follow-up prompt sends "ask later" to AskLaterListener and "no thanks" to
                // DialogButtonDispatcher case 2 with the same dependencies; the first dialog is
                // dismissed after the new one is shown.
                AlertDialog.Builder(context)
                    .setTitle(R.string.rate_us)
                    .setMessage(context.getString(R.string.rate_us_later))
                    .setPositiveButton(
                        R.string.rate_ask_later,
                        AskLaterListener()
                    )
                    .setNegativeButton(
                        R.string.rate_no_thanks,
                        DialogButtonDispatcher(2, dependencies)
                    )
                    .create().show()
                dialog.dismiss()
            }
        }
    }

    private fun openFullVersionLink(dialog: DialogInterface) {
        val controller = target as OrderHelper
        val a = controller.activity
        // A finishing activity gets nothing from the click, not even a dismissal.
        if (!a.isFinishing) {
            dialog.dismiss()
            val context = a
            try {
                var intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(context.getString(R.string.install_fullversion_link)))
                // When no app handles the link directly, it is wrapped in a chooser; any failure
                // to start is logged and swallowed.
                if (intent.resolveActivity(context.packageManager) == null) {
                    intent = Intent.createChooser(intent, context.getString(R.string.install_fullversion))
                }
                a.startActivity(intent)
            } catch (e: Throwable) {
                logging.Logger.e(e)
            }
        }
    }

    private fun runCallback(dialog: DialogInterface) {
        // A null target is allowed; the dialog is then only dismissed.
        val listener = target as Runnable?
        dialog.dismiss()
        if (listener != null) {
            listener.run()
        }
    }

    private fun applyAutoCleanupPeriod(dialog: DialogInterface, which: Int) {
        val periods = target as Ref.ObjectRef<*>
        dialog.dismiss()
        // the first entry disables auto cleanup
        val cleanup = if (which == 0) -1 else (periods.element as IntArray)[which - 1]
        val settings = AppContainer.getInstance().serviceRegistry
        // Preferences are written only on a change, but the user repository is refreshed on every
        // pick.
        if (cleanup != settings.getAutoCleanup()) {
            settings.mPrefs.edit().putInt("auto_cleanup", cleanup).apply()
        }
        AppContainer.getInstance().userRepository.refreshAsync()
    }
}
