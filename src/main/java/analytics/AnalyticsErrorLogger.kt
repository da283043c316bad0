/*
 * Logs any throwable passed to it under the AnalyticsEventsConfiguration tag.
 */
package analytics

import logging.Logger

object AnalyticsErrorLogger : (@ParameterName("e") Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger.tag("AnalyticsEventsConfiguration")
        Logger.e(e)
    }

}
