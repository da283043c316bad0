package progress

import android.app.Activity
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Ties a Single to an activity: once the activity is finishing or destroyed, neither its result
 * nor its error is delivered.
 */
class ActivityBinder<T>(private val activity: Activity) : SingleTransformer<T, T> {
    private val gone: Boolean
        get() = activity.isFinishing || activity.isDestroyed

    override fun apply(upstream: Single<T>): SingleSource<T> =
        upstream
            .onErrorResumeNext { error: Throwable -> if (gone) Single.never() else Single.error(error) }
            .flatMap { value -> if (gone) Single.never() else Single.just(value) }
}
