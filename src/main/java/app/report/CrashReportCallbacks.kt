package app.report

import android.content.Context
import android.util.Log
import app.talverex.TalveRexPopup
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.view.CreatePageSetContextView
import app.di4.AppContainer
import dialogs.ButtonDialog
import functional.PairMapper
import java.util.HashMap
import links.LinkHandler
import logging.Logger
import tasks.ResultHandler
import tasks.ResultWrapper
import app.dialogs2.TranslationBottomSheetDialog
import widget.ActionPopup

/**
 * Each interface method casts listener to a different type, so only the method matching the
 * listener's actual type may be called; the others throw ClassCastException.
 */
class CrashReportCallbacks(
    private val listener: Any
) : ResultHandler,
    LinkHandler.Listener,
    ButtonDialog.Listener,
    PairMapper,
    ActionPopup.Listener {

    override fun apply(first: Any, second: Any): Any {
        val view = listener as CreatePageSetContextView
        val map = first as HashMap<String, String>
        CreatePageSetContextView.putJsonElement(view, map, second as JsonElement)
        return map
    }

    override fun onDialogButton(button: Int) {
        with (listener as TalveRexPopup) {
            // The popup is dismissed first; the sheet is then built from the popup's themed
            // context.
            dismiss()
            TranslationBottomSheetDialog(themedContext).show()
        }
    }

    override fun onLinkClicked(link: String?) {
        val context = listener as Context
        // A null link throws here; links not matched below open unchanged.
        var url: String = link!!
        val appInfo = AppContainer.instance().appInfo
        with (appInfo.legalUrls) {
            // The four custom-scheme links are swapped for the configured legal page URLs.
            when (link) {
                "pressreader://terms-of-use" -> url = termsOfUse
                "pressreader://privacy" -> url = privacyPolicy
                "pressreader://cookie-policy" -> url = cookiePolicy
                "pressreader://fair-usage" -> url = fairUsage
            }
        }
        AppContainer.instance().navigator.launchExternalWebViewer(
            context,
            url
        )
    }

    /**
     * Returns true only when the report was enqueued, even if deleting its file then failed; a
     * failed enqueue is logged and returns false.
     */
    override fun handle(task: ResultWrapper): Any? {
        return with (listener as CrashReportOwner) {
            val logger = Logger.instance
            var wasSent = false
            if (task.isSuccessful) {
                val report = task.result as CrashReport
                logger.debug("Crashlytics report successfully enqueued to DataTransport: " + report.identifier)
                val reportFile = report.reportFile
                val deleted = reportFile.delete()
                if (deleted) {
                    logger.debug("Deleted report file: " + reportFile.path)
                } else {
                    logger.warn("Crashlytics could not delete report file: " + reportFile.path, null)
                }
                wasSent = true
            } else {
                Log.w(
                    "FirebaseCrashlytics",
                    "Crashlytics report could not be enqueued to DataTransport",
                    task.exception
                )
            }
            wasSent
        }
    }
}
