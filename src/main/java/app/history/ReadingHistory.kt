package app.history

import app.reader2.Article

/**
 * The articles read in this session, the latest first; reading one again moves it to the front.
 * ArticleDetailsView adds each article whose body it shows.
 */
class ReadingHistory {
    private val articles = LinkedHashMap<String, Article>()

    @Synchronized
    fun add(article: Article) {
        val key = article.key.toString()
        articles.remove(key)
        articles[key] = article
    }

    @Synchronized
    fun getArticles(): List<Article> = articles.values.reversed()
}
