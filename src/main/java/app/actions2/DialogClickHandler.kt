/*
 * Handles a dialog button click for several unrelated dialogs by casting the untyped target to
 * what the chosen branch needs. The button index is ignored, so only kind decides the action.
 */
package app.actions2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.access.NetworkUtils
import app.library.MyLibraryItem
import app.dralalia.MirovikManager
import app.di4.AppContainer
import app.nav.AppNavigator
import logging.Logger
import review.ReviewDependencies

/**
 * kind 0 resumes a download, 1 confirms the mirovik, 2 opens the store listing, and any other kind
 * opens the feedback page.
 */
class DialogClickHandler(private val kind: Int, private val target: Any) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val item = target as MyLibraryItem
                // Resumes the download only when no sync is pending, cellular data is available
                // and the item is still downloading. Otherwise the click does nothing.
                if (!item.isSyncPending && NetworkUtils.isCellularAvailable() && item.isDownloading()) {
                    item.resumeDownload()
                }
            }
            1 -> {
                val manager = target as MirovikManager
                manager.runPendingAction()
            }
            2 -> {
                val dependencies = target as ReviewDependencies
                // Records the reviewed version first, so it is saved even if launching the store
                // fails.
                dependencies.repository.saveReviewVersion()
                val intent = Intent(Intent.ACTION_VIEW)
                val context: Context = dependencies.context
                intent.setData(Uri.parse("market://details?id=" + context.getPackageName()))
                // If the market URI cannot be opened, the error is logged and the same intent is
                // retried with the web store URL. A failure on that retry is not caught.
                try {
                    context.startActivity(intent)
                } catch (error: Throwable) {
                    Logger.e(error)
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))
                    context.startActivity(intent)
                }
                dialog.dismiss()
            }
            else -> {
                val context = target as Context
                // Opens the feedback form on the main router found from the context, then
                // dismisses the dialog.
                AppContainer.instance.appNavigator.openFeedbackForm(AppNavigator.Routers.getMainRouter(context), null)
                dialog.dismiss()
            }
        }
    }

}
