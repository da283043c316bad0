/*
 * Holds several small RxJava mappers and error consumers in one class; kind picks which one runs.
 */
package app.catalog

import app.access.UserSocialProfile
import app.xml.ArticleParser
import com.google.gson.JsonElement

// kind selects which mapping or consuming behaviour runs.
internal class ResultHandler(private val kind: Int) : io.reactivex.functions.Function<Any?, Any?>,
    io.reactivex.functions.Consumer<Any?> {

    override fun apply(value: Any): Any {
        return when (kind) {
            // Ignores the incoming value and returns a new profile.
            0 -> UserSocialProfile()

            1 -> {
                // Only the first entry of the Articles array is parsed. A missing or empty array
                // makes this line throw.
                val array = (value as JsonElement).asJsonObject.getAsJsonArray("Articles")
                ArticleParser.parseArticle(array[0].asJsonObject)
            }

            else -> emptyList<Int>()
        }
    }

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                // The emitted value is ignored.
            }

            1 -> {
                val error = value as Throwable
                logging.Logger.e(error)
            }

            else -> {
                // Other kinds set the GeofenceScanner tag on the default logger before logging the
                // error.
                val forest = logging.Logger.DEFAULT
                forest.tag("GeofenceScanner")
                forest.e(value as Throwable)
            }
        }
    }
}
