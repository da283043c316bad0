/*
 * A function object that passes each received article to the view model's setArticle.
 */
package app.ui4

import app.reader2.Article

class ResultCallback(
    private val presenter: ArticleDetailsViewModel
) : (Article) -> Unit {
    override fun invoke(article: Article) {
        presenter.setArticle(article)
    }
}
