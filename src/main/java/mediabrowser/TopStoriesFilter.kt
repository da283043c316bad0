package mediabrowser

import app.reader2.Article

/**
 * Passes the top stories on only when there is at least one article to play.
 */
object TopStoriesFilter {
    operator fun invoke(articles: List<Article>): Boolean = articles.isNotEmpty()
}
