package com.evsanor.pressreader.android.core.analytics.customprofiles

/**
 * Error callback: the throwable is only passed to the logger.
 */
class IssueDownloadErrorLogger(private val logger: p30.a_2.a_3) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        logger.d(e)
    }
}
