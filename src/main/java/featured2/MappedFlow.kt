/*
 * Collectors learn only that the source produced something: collect wraps the downstream in a
 * MappedCollector, which drops each value and emits one success.
 */
package featured2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
/**
 * Flow that maps every emitted result to a successful Unit result.
 */
class MappedFlow(
    val source: Flow<*>
) : Flow<Result<Unit>> {

    override suspend fun collect(collector: FlowCollector<Result<Unit>>) {
        source.collect(MappedCollector(collector))
    }

    private class MappedCollector<T>(
        private val downstream: FlowCollector<Result<Unit>>
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // Source exceptions are rethrown from collect, never turned into failures.
            downstream.emit(Result.success(Unit))
        }
    }
}
