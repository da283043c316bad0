package app.book.repository

import app.state.ResultState
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class RemoteConfigHandler : Function<Throwable>, Consumer<Throwable, ResultState>,
    rb.f_2<com.google.firebase.remoteconfig.internal.a_2, Void> {

    override fun accept(throwable: Throwable) {
        logging.Logger.e(throwable)
    }

    /**
     * Every error maps to ResultState.ERROR, whatever its type.
     */
    override fun apply(throwable: Throwable): ResultState = ResultState.ERROR

    /**
     * The container is ignored, so the result never depends on it.
     */
    override fun c(container: com.google.firebase.remoteconfig.internal.a_2): rb.g_2<Void> = rb.j_2.e(null)
}
