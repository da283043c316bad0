/*
 * Asks the tracker's session for a token built from the publication, issue, date, account, source
 * and current pendingTitle. It stores the token back as pendingTitle and logs any exception
 * instead of rethrowing it.
 */
package app.analytics2

import java.util.Date

class PageViewEventCoroutine(private val analyticsTracker: ScreenTracker,
                             private val publicationId: String,
                             private val issueId: String?,
                             private val date: Date?,
                             private val accountId: String?,
                             private val source: String?) {

    suspend fun invokeSuspend() {
        try {
            analyticsTracker.pendingTitle = analyticsTracker.session.createToken(publicationId, analyticsTracker.pendingTitle, issueId, date, accountId, source)
        } catch (ex: Exception) {
            logging.Logger.e(ex)
        }
    }
}
