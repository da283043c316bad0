/*
 * Link callback: puts prefix and a blank line before the link, shares it through ArticleSharer,
 * then tracks. The article is non-null, so the Article kind is reported.
 */
package app.di

import android.app.Activity
import app.reader2.Article
import app.reader2.Issue

class IssueShareLambda(
    private val sharer: ArticleSharer,
    private val activity: Activity,
    private val article: Article,
    private val issue: Issue,
    private val prefix: String?
) : (String) -> Unit {
    override fun invoke(t: String) {
        val content = String.format("%s\n\n%s", prefix, t)

        sharer.shareContent(activity, article, issue, content)
        sharer.trackShare(article, issue)
    }

}
