package app.article2

class ArticleDetailsViewGetter(private val host: ArticleFragment) : (() -> Any?) {
    /**
     * Reads host.articleView on every call, so the current cached view is returned, including
     * null.
     */
    override fun invoke() = host.articleView
}
