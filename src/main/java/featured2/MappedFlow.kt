package featured2

import l10.g_2
import l10.h_2

/**
 * Flow that maps every emitted result to a successful Unit result.
 */
class MappedFlow(
    val source: g_2<*>
) : g_2<Result<Unit>> {

    override suspend fun b(collector: h_2<Result<Unit>>) {
        source.b(MappedCollector(collector))
    }

    private class MappedCollector<T>(
        private val downstream: h_2<Result<Unit>>
    ) : h_2<T> {
        /**
         * The value is discarded, so every source emission, even a failed Result, becomes one
         * success.
         */
        override suspend fun a(value: T) {
            downstream.a(Result.success(Unit))
        }
    }
}
