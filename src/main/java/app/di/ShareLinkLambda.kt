/*
 * Link callback that sends the resolved link as the whole body, with no caption prefix, and then
 * records the share.
 */
package app.di

import android.app.Activity
import app.reader2.Article
import app.reader2.Issue

class ShareLinkLambda(
    private val sharer: ArticleSharer,
    private val activity: Activity,
    private val article: Article?,
    private val issue: Issue?
) : (String) -> Unit {
    override fun invoke(t: String) {
        sharer.shareContent(activity, article, issue, t)
        sharer.trackShare(article, issue)
    }

}
