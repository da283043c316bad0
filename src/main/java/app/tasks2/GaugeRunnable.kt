/*
 * Runs an action chosen by idx; any idx other than 0 passes the GaugeManager owner, metricName and
 * value, cast to gf.d_2, to GaugeManager's static a.
 */
package app.tasks2

import com.google.firebase.perf.session.gauges.GaugeManager
import app.tasks2.v_2

class GaugeRunnable(
    val owner: Any,
    val metricName: String,
    val value: Any,
    val idx: Int
) : Runnable {
    override fun run() {
        when (idx) {
            0 -> {
                owner as v_2
                value as List<*>
                throw NullPointerException()
            }
            else -> GaugeManager.a(owner as GaugeManager, metricName, value as gf.d_2)
        }
    }
}
