package app.remote

import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Maps the sign-up response to a Completable: the sign-up endpoint answers in the same status
 * form as register-account, so a status starting with "ok" completes and any other status fails
 * with that status as the message.
 */
class SignUpResponseMapper : Function<Any, CompletableSource> {
    override fun apply(response: Any): CompletableSource {
        return ResponseMapper(0).apply(response) as CompletableSource
    }
}
