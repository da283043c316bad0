/*
 * Reopens an article in its collection in the chosen language, keeping the router's current view
 * mode; it is handed to showDownloadDialog as the action to run.
 */
package flow

import app.reader2.Article
import app.resources.TranslationLanguages
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment

class LanguageChangeRunnable(
    private val fragment: FlowRouterFragment,
    private val source: Article,
    private val language: TranslationLanguages.Language
) : Runnable {
    override fun run() {
        fragment.openArticleInCollection(null, source, language, fragment.currentMode, false)
    }
}
