/*
 * Clears loadingMore after a successful page fetch, so the next fetch can start.
 */
package app.article2

import app.reader2.Article

class ArticlesLoadedHandler(private val viewModel: ArticleViewModel) : ((List<*>) -> Unit) {
    override fun invoke(it: List<*>) {
        viewModel.loadingMore = false
    }
}
