/*
 * Called with a chosen translation language, it opens the held article in the search results view
 * with that language; a null article makes it do nothing.
 */
package app.publications4

import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import app.reader2.Article
import app.resources.TranslationLanguages

class SearchArticlesItemAction(private val article: Article?, private val view: SearchResultsArticlesView) : (TranslationLanguages.Language?) -> Unit {

    override fun invoke(language: TranslationLanguages.Language?) {
        article?.let { view.navigateToArticle(it, language) }
    }
}
