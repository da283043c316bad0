package tt

import android.util.Log

/**
 * instance is the error handler of the application event-bus subscription: a failure is logged
 * so the bus keeps running.
 */
object AppExecutors {
    @JvmField
    val instance: (Any?) -> Unit = { error -> Log.e("AppEvents", "event handling failed", error as? Throwable) }
}
