package app.report

import android.content.Intent
import com.google.firebase.messaging.m0_2
import com.google.firebase.perf.config.RemoteConfigManager
import java.util.concurrent.CountDownLatch
import tasks.OnCompleteListener
import tasks.ResultCallback
import tasks.ResultHandler
import tasks.ResultWrapper

/**
 * The branches of CallbackAdapter whose listeners are copies of library internals (the messaging
 * and remote-config libraries' own callbacks, a task continuation), which nothing of the app
 * calls. Kept out of the build (README, left-out list).
 */
class CallbackAdapterLibraryBranch(
    private val listener: Any
) : ResultHandler,
    OnCompleteListener,
    ResultCallback {

    override fun onComplete(task: ResultWrapper) {
        m0_2.a(listener as Intent?)
    }

    override fun handle(task: ResultWrapper): Any? {
        // Releases one waiter; the task result is ignored and null is returned.
        with (listener as CountDownLatch) {
            countDown()
        }
        return null
    }

    override fun onFailure(exception: Exception) {
        RemoteConfigManager.a(listener as RemoteConfigManager, exception)
    }
}
