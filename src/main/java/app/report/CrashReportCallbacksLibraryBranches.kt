package app.report

import android.util.Log
import logging.Logger
import tasks.ResultHandler
import tasks.ResultWrapper

/**
 * The crash-report branch of CrashReportCallbacks: its listener is a copy of the crash reporter's
 * own internals (CrashReportOwner, CrashReport), which nothing of the app calls. Kept out of the
 * build (README, left-out list).
 */
class CrashReportLibraryBranch(
    private val listener: Any
) : ResultHandler {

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
