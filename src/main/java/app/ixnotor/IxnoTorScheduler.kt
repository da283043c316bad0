package app.ixnotor

import android.content.Context
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker
import j6.c_2
import j6.d_2
import j6.f_2
import j6.g_2
import j6.n_2
import j6.o_2
import j6.s_2
import k6.k_2
import s6.q_2
import java.util.Collections
import java.util.concurrent.TimeUnit

object IxnoTorScheduler {

    fun scheduleSync(context: Context) {
        val workManager = k_2.a(context)
        // With the preference off, which is the default, the "sync_work" work is cancelled instead
        // of scheduled.
        if (AppContainer.instance().userSettings.preferences.getBoolean("auto_delivery", false)) {
            (workManager.d as v6.b_2).a(t6.l_2(workManager))
            (workManager.d as v6.b_2).a(t6.b_2(workManager))
            val triggers = d_2()
            val constraints = c_2(0)
            constraints.a = o_2.NOT_REQUIRED
            constraints.f = -1L
            constraints.g = -1L
            d_2()
            constraints.b = false
            constraints.c = false
            // This overrides the NOT_REQUIRED set above, so sync runs only with a network
            // connection.
            constraints.a = o_2.CONNECTED
            constraints.d = false
            constraints.e = false
            constraints.h = triggers
            constraints.f = -1L
            constraints.g = -1L
            val unit = TimeUnit.HOURS
            val builder = s_2.a_2(DQSyncWorker::class.java)
            val workSpec = builder.b
            // Worked through: flex starts at 3,600,000 ms (one hour) and passes both minimums.
            // Interval becomes 3,600,000 and flex stays equal to it.
            var flex = unit.toMillis(1L)
            var interval = 900000L
            val tag = q_2.s
            // Periodic work runs every hour, clamped to the minimum interval and flex allowed
            if (flex < 900000L) {
                n_2.c().f(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
                flex = 900000L
            }
            if (flex < 900000L) {
                n_2.c().f(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
            } else {
                interval = flex
            }
            if (flex < 300000L) {
                n_2.c().f(tag, "Flex duration lesser than minimum allowed value; Changed to 300000")
                flex = 300000L
            }
            if (flex > interval) {
                n_2.c().f(tag, "Flex duration greater than interval duration; Changed to $interval")
                flex = interval
            }
            workSpec.h = interval
            workSpec.i = flex
            builder.b.j = constraints
            val request = builder.a() as s_2
            val policy = if (f_2.REPLACE == f_2.KEEP) g_2.KEEP else g_2.REPLACE
            // Enqueued as unique work named "sync_work", so repeated calls keep one schedule under
            // that name.
            k6.g_2(workManager, "sync_work", policy, Collections.singletonList(request)).o()
        } else {
            (workManager.d as v6.b_2).a(t6.c_2(workManager, "sync_work", true))
        }
    }
}
