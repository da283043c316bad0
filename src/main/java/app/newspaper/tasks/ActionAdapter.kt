/*
 * Wraps one untyped target so it can serve as several single-method interfaces. Each override
 * casts the target to the type that interface needs, so a target of the wrong type fails with
 * ClassCastException only when that method is called.
 */
package app.newspaper.tasks

import app.authorization.AuthorizationFragment
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import functional.PairMapper
import functional.ValuePredicate
import menu.MenuItem2

class ActionAdapter(private val target: Any) : SuccessContinuation<Any?, ConfigFetchHandler.FetchResponse>, BaseRenderView.Listener,
    MenuItem2.Callback, ValuePredicate<Any>, PairMapper<Any, Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(first: Any, second: Any): Any {
        // Returns the Boolean from the two-argument function target, boxed as Any.
        return (target as Function2<Any, Any, Boolean>).invoke(first, second)
    }

    /**
     * Ignores the previous result and completes at once with the target response.
     */
    override fun then(o: Any?): Task<ConfigFetchHandler.FetchResponse> {
        val response = target as ConfigFetchHandler.FetchResponse
        return Tasks.forResult(response)
    }

    override fun onDone() {
        (target as AuthorizationFragment).dismissCancelled()
    }

    @Suppress("UNCHECKED_CAST")
    override fun test(value: Any): Boolean {
        return (target as Function1<Any, Boolean>).invoke(value)
    }
}
