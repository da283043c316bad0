/*
 * Recovers from any Throwable by emitting Unit, discarding the error.
 */
package app.library.sync

import io.reactivex.Single
internal object IgnoreErrorCompletion : (Throwable) -> Single<Unit> {
    override fun invoke(error: Throwable): Single<Unit> = Single.just(Unit)
}
