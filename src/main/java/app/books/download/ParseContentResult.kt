/*
 * Converts a JSON element into one Publication2 through the shared Gson held by GsonProvider,
 * leaving field mapping to Gson.
 */
package app.books.download

import app.books2.Publication2
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

internal class ParseContentResult(private val repository: ContentService) : (JsonElement) -> Publication2 {
    override fun invoke(result: JsonElement): Publication2 {
        return GsonProvider.gson.fromJson(result, Publication2::class.java)
    }

}
