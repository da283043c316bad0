/*
 * Error handler that discards any failure and completes with Unit instead.
 */
package app.library.sync

import io.reactivex.Single
internal object EmptyErrorFallback : (Throwable) -> Single<Unit> {
    override fun invoke(error: Throwable): Single<Unit> = Single.just(Unit)
}
