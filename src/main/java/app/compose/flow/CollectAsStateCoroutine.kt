/*
 * Mirrors a flow into a Compose MutableState while the lifecycle is at least the given state:
 * collectState suspends, starting collection each time the lifecycle reaches that state and
 * cancelling it when the lifecycle drops below it.
 */
package app.compose.flow

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class CollectAsStateCoroutine(
    private val state: MutableState<Any?>,
    private val lifecycle: Lifecycle,
    private val lifecycleState: Lifecycle.State,
    private val context: CoroutineContext,
    private val flow: Flow<*>,
) {
    suspend fun collectState() {
        lifecycle.repeatOnLifecycle(lifecycleState) {
            // Without an extra context the flow is collected directly in the lifecycle scope
            if (context == EmptyCoroutineContext) {
                flow.collect { state.value = it }
            } else {
                // A non-empty context, such as a dispatcher, moves collection there, so state
                // writes happen on that context.
                withContext(context) {
                    flow.collect { state.value = it }
                }
            }
        }
    }
}
