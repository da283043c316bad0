/*
 * On fetch failure, clears loadingMore so later scrolling can retry, then logs the error.
 */
package app.article2

class ArticlesErrorHandler(private val viewModel: ArticleViewModel) : ((Throwable) -> Unit) {
    override fun invoke(e: Throwable) {
        viewModel.loadingMore = false
        logging.Logger.e(e)
    }
}
