/*
 * Turns the zipped translated-article responses into one Article list in response order. Each
 * parsed article keeps the links, tag ids and videos of the layout article with the same title
 * text.
 */
package app.homefeed

import app.reader2.Article
import app.reader2.Article2
import app.xml.ArticleParser
import com.google.gson.JsonArray

class FetchedArticlesMapper(private val source: IssueArticleSource) : (Any?) -> Any? {
    override fun invoke(fetched: Any?): Any? {
        val arts = ArrayList<Article>()
        for (result in (fetched as Array<*>)) {
            for (element in result as JsonArray) {
                try {
                    val article = ArticleParser.parseArticle(element.getAsJsonObject())
                    val current = source.issueArticles.findArticle(article.getTitleText())
                    @Suppress("UNCHECKED_CAST")
                    article.linked = current!!.allLinks as ArrayList<Article2>
                    article.tagIds = current.tagIds
                    article.videos = current.videos
                    arts.add(article)
                } catch (e: RuntimeException) {
                    logging.Logger.e(e)
                    arts.add(source.issueArticles.findArticle(element.getAsJsonObject()["ArticleId"].asString)!!)
                }

            }
        }
        return arts
    }


}
