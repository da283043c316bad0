package app.analytics2

import java.util.Date
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class PageViewEventCoroutine(private val analyticsTracker: ScreenTracker,
                             private val publicationId: String,
                             private val issueId: String?,
                             private val date: Date?,
                             private val accountId: String?,
                             private val source: String?) {

    suspend fun invokeSuspend() {
        try {
            // The previous pendingTitle is passed in and replaced by the result. On failure it
            // keeps its old value and the exception is only logged.
            analyticsTracker.pendingTitle = suspendCoroutineUninterceptedOrReturn<String> { analyticsTracker.session.createToken(publicationId, analyticsTracker.pendingTitle, issueId, date, accountId, source, it) }
        } catch (ex: Exception) {
            logging.Logger.e(ex)
        }
    }
}
