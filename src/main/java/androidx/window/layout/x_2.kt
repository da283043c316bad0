/*
 * Keeps per-activity listener registrations against an optional sidecar and passes layout updates
 * on to each registered callback. Registering under lock d either answers at once with an empty
 * d0_2 when there is no sidecar, asks the sidecar to start on an activity's first registration, or
 * replays the last cached layout to a later registration for the same activity. The inner a_2 is
 * given to the sidecar in init; for each update it caches the layout on every matching listener
 * and posts a y_2 to that listener's executor. b removes every registration of a callback and
 * calls sidecar.b for each activity left with none.
 */
package androidx.window.layout

import android.annotation.SuppressLint
import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class x_2(sidecar: SidecarCompat?) : z_2 {

    @JvmField
    val a: h_2? = sidecar

    @JvmField
    val b = CopyOnWriteArrayList<b_2>()

    init {
        // The inner a_2 holds this instance, so sidecar updates reach the list b above.
        sidecar?.i(a_2())
    }

    override fun a(
            activity: Activity,
            executor: k5.f_2,
            callback: androidx.fragment.app.b0_2
    ) {
        d.withLock {

            val sidecar = this.a
            if (sidecar == null) {
                callback.accept(d0_2(emptyList()))
                return
            }

            // This is checked before the new listener is added, so it only sees earlier
            // registrations of the same activity.
            val listenerRegistered = b.any { it.a == activity }

            val listener = b_2(activity, executor, callback)
            b += listener

            if (listenerRegistered) {
                // The first listener found for the activity supplies the cache; if it has had no
                // update yet, d is null and nothing is replayed.
                val lastLayoutInfo = b.find { activity == it.a }?.d
                if (lastLayoutInfo != null) {
                    listener.d = lastLayoutInfo
                    listener.b.execute(y_2(listener, lastLayoutInfo))
                }
            } else {
                sidecar.a(activity)
            }
        }
    }

    override fun b(callback: a4.a_2<d0_2>) {
        synchronized(d) {

            val sidecar = this.a ?: return

            // Callbacks are matched by identity, so an equal but different callback object removes
            // nothing.
            val removedListeners = b.filter { it.c === callback }
            b -= removedListeners

            removedListeners.forEach {
                val listenerActivity = it.a
                // This is checked after removal; with two callbacks on activity A, removing one
                // leaves A registered and sidecar.b is not called.
                val activityRegistered = b.any { registration -> registration.a == listenerActivity }
                if (!activityRegistered) {
                    sidecar.b(listenerActivity)
                }
            }
        }
    }

    inner class a_2 : h_2.a_2 {

        @SuppressLint("SyntheticAccessor")
        override fun a(activity: Activity, layoutInfo: d0_2) {
            b.forEach { listener ->
                if (listener.a == activity) {
                    listener.d = layoutInfo
                    listener.b.execute(y_2(listener, layoutInfo))
                }
            }
        }
    }

    class b_2(
            @JvmField val a: Activity,
            executor: k5.f_2,
            callback: androidx.fragment.app.b0_2
    ) {
        @JvmField
        val b: Executor = executor

        @JvmField
        val c: a4.a_2<d0_2> = callback

        @JvmField
        var d: d0_2? = null
    }

    companion object {

        @Volatile
        @JvmField
        var c: x_2? = null

        /**
         * The lock lives in the companion, so it is shared by every x_2 instance.
         */
        @JvmField
        val d = ReentrantLock()

    }
}
