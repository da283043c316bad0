/*
 * Adjusts each article it is given. When the force_tts_language resource is not empty, an article
 * without a language gets it as both language and translation language. When clearLabels is true
 * and the keepLabels setting is off, the article's labels are cleared.
 */
package app.homefeed

import android.content.Context
import app.di4.AppContainer
import app.reader2.Article
import com.evsanor.pressreader.android.hc.R

class TtsLanguageProcessor(context: Context) : ArticleConsumer {

    private val language: String = context.resources.getString(R.string.force_tts_language)
    var clearLabels: Boolean = false
    private val keepSet = AppContainer.instance().appInfo.settings.keepLabels

    override fun accept(article: Article) {
        val tLang = language
        if (tLang.isNotEmpty()) {
            val lang = article.language
            if (lang.isNullOrEmpty()) {
                article.language = tLang
                article.translationLanguage = tLang
            }
        }
        if (clearLabels) {
            if (!keepSet) {
                article.labels?.clear()
            }
        }
    }
}
