/*
 * Shares an issue from a pair of an issue key and the text to send, the shape JsonShareLambda
 * emits.
 */
package app.di

import analytics3.ReaderEventListener
import android.app.Activity
import android.text.TextUtils
import app.di4.AppContainer
import app.reader2.Issue

class IssueTrackingShareLambda(
    private val sharer: ArticleSharer,
    private val activity: Activity
) : (Pair<String, String>) -> Unit {
    override fun invoke(p: Pair<String, String>) {
        val first = p.first
        val x1 = p.second

        val sessionStore = AppContainer.instance().sessionStore
        // The lookup key is the first four characters of the issue key, or null when the key is
        // empty. The lookup supplies only the title.
        val yourIssuesIssue = sessionStore.findIssue(
            null,
            if (TextUtils.isEmpty(first)) null else first.substring(0, 4)
        )
        val issue = Issue(first, if (yourIssuesIssue != null) yourIssuesIssue.title else "")

        sharer.shareContent(activity, null, issue, x1)
        // Skips trackShare and reports the Issue kind with a blank slug.
        sharer.analyticsTracker.onContentShared(ReaderEventListener.ContentKind.Issue, "")
    }
}
