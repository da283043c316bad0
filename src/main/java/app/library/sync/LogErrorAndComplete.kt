package app.library.sync

import p30.a_2
import yw.Single

/**
 * Passes the error to a_2.a.d, then recovers with Unit.
 */
internal object LogErrorAndComplete : (Throwable) -> Single<Unit> {
    override fun invoke(error: Throwable): Single<Unit> {
        a_2.a.d(error)
        return Single.just(Unit)
    }
}
