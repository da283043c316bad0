/*
 * Gathers several Rx and Play services callbacks in one object. As a Consumer it logs the error,
 * and as a Function it maps any error to ResultState.ERROR. As a SuccessContinuation it ignores
 * the container and returns a completed task with a null result.
 */
package app.book.repository

import app.state.ResultState
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigContainer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class RemoteConfigHandler : Function<Throwable, ResultState>, Consumer<Throwable>,
    SuccessContinuation<ConfigContainer, Void> {

    override fun accept(throwable: Throwable) {
        logging.Logger.e(throwable)
    }

    override fun apply(throwable: Throwable): ResultState = ResultState.ERROR

    override fun then(container: ConfigContainer?): Task<Void> = Tasks.forResult(null)

    companion object {
        /** Joins a key prefix and an id, as in "HS.NOTIF." + id. */
        @JvmStatic
        fun concatStrings(prefix: String, value: String?): String = prefix + value
    }
}
