package app.history

/**
 * The articles read in this session, the latest first; reading one again moves it to the front.
 * ArticleDetailsView adds each article whose body it shows.
 */
class ReadingHistory {
    private val articles = LinkedHashSet<Any>()

    @Synchronized
    fun add(article: Any) {
        articles.remove(article)
        articles.add(article)
    }

    @Synchronized
    fun getArticles(): List<Any> = articles.reversed()
}
