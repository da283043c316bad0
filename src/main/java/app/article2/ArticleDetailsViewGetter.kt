/*
 * Returns the fragment's cached article view, read anew on every call; it may be null.
 */
package app.article2

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

class ArticleDetailsViewGetter(private val host: ArticleFragment) : (() -> ArticleDetailsView?) {
    override fun invoke() = host.articleView
}
