package app.text

import android.net.Uri

/**
 * Builds the audio address of one article of a radio list: the list key, the article id and the
 * article's language (with the language it was translated from, when known) as query parameters.
 */
object ContentTranslator {
    @JvmStatic
    fun buildAudioUrl(key: String, articleId: String, language: String?, originalLanguage: String?): String {
        val builder = Uri.Builder().path("article-audio")
            .appendQueryParameter("key", key)
            .appendQueryParameter("articleId", articleId)
        language?.let { builder.appendQueryParameter("language", it) }
        originalLanguage?.takeIf { it != language }?.let { builder.appendQueryParameter("originalLanguage", it) }
        return builder.build().toString()
    }
}
