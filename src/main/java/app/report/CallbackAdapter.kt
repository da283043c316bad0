package app.report

import app.access.BaseDialog
import app.access.NetworkUtils
import android.content.Intent
import app.authorization.AuthorizationFragment
import com.google.firebase.messaging.m0_2
import com.google.firebase.perf.config.RemoteConfigManager
import functional.ValuePredicate
import app.catalog3.FunctionConsumer
import app.catalog3.MirovikHolder
import app.catalog3.MirovikStateListener
import app.catalog3.PairFirstConsumer
import java.util.concurrent.CountDownLatch
import stream.StreamSource
import subscription.OnSubscribe
import tasks.OnCompleteListener
import tasks.ResultCallback
import tasks.ResultHandler
import tasks.ResultWrapper
import app.text.TextUtils2

/**
 * Each interface method casts listener to a different type, so only the one matching the
 * listener's actual type may be called; the others throw ClassCastException.
 */
class CallbackAdapter(
    private val listener: Any
) : ResultHandler,
    OnCompleteListener,
    ResultCallback,
    OnSubscribe,
    BaseDialog.Callback,
    ValuePredicate {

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

    override fun onDone() {
        (listener as AuthorizationFragment).apply {
            // Nothing is attached when no parent router is found.
            findParentRouter()?.attachChildFragment(this)
        }
    }

    override fun onSubscribe(emitter: StreamSource.Emitter) {
        with (listener as MirovikHolder) {
            mirovikController.register(PairFirstConsumer(emitter))
            NetworkUtils.fetchRequest(FunctionConsumer(0, MirovikStateListener(this, emitter)))
        }
    }

    override fun test(value: Any): Boolean {
        // The function must return a Boolean, or the cast throws.
        return TextUtils2.invokeWith(listener as Function1<Any, Any>, "\$tmp0", value, "p0", value) as Boolean
    }

    override fun onFailure(exception: Exception) {
        RemoteConfigManager.a(listener as RemoteConfigManager, exception)
    }
}
