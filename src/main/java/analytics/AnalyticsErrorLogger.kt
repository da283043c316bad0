package analytics

import p30.a_2

object AnalyticsErrorLogger : (@ParameterName("e") Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The fixed name is always passed first, then the throwable itself.
        a_2.a.n("AnalyticsEventsConfiguration")
        a_2.a.d(e)
    }

}
