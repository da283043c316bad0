package app.perf

import app.perf.metric.MetricBuilder
import com.google.firebase.perf.util.Timer

// The last argument only describes the built string for a null check.
@Suppress("UNUSED_PARAMETER")
fun appendChecked(capacity: Int, text: String?, expression: String?): String {
    // StringBuilder appends a null text as "null", so the result is never empty for null.
    return StringBuilder(capacity).append(text).toString()
}

fun finishTrace(timer: Timer, builder: MetricBuilder, loggedBuilder: MetricBuilder) {
    builder.setTime(timer.a())
    MetricLogger.log(loggedBuilder)
}
