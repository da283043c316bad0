/*
 * Error callback passing each Throwable to the supplied logger tree's error level.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles

class IssueOpenErrorLogger(private val logger: logging.Logger.Tree) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        logger.e(e)
    }
}
