package app.schedulers

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * Schedulers shared by the app's background consumers.
 */
object AppSchedulers {
    @JvmStatic
    val background: Scheduler
        get() = Schedulers.io()
}
