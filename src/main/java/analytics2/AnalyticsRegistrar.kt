/*
 * Adapts one wrapped target to two callbacks: a completed string task hands its non-empty token to
 * a push handler, and a predicate test calls the target as a function.
 */
package analytics2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import functional.ValuePredicate
import app.push.PushMessageHandler

class AnalyticsRegistrar(private val target: Any) :
    ValuePredicate<Any>, OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        // This cast runs before the success check, so a target that is not a PushMessageHandler
        // throws even for a failed task.
        val pushHandler = target as PushMessageHandler
        if (task.isSuccessful) {
            val token = task.result as CharSequence?
            if (!token.isNullOrEmpty()) {
                val token2 = task.result as String
                pushHandler.onNewToken(token2)
            }
        }
    }

    override fun test(o: Any): Boolean {
        return (target as (Any?) -> Boolean).invoke(o)
    }
}
