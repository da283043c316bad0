/*
 * Decodes a JSON response into boxed BookHighlights with the parent AnnotationApi's Gson; only
 * JSON objects are decoded, and arrays, primitives or null give an empty box.
 */
package app.annotations

import app.access.NullableBox
import app.sync.BookHighlights
import com.google.gson.JsonElement

class HighlightsParser(private val parent: AnnotationApi) : (JsonElement) -> NullableBox<BookHighlights> {

    override fun invoke(result: JsonElement): NullableBox<BookHighlights> {
        return if (result.isJsonObject) {
            val json = result.toString()
            NullableBox.of(parent.gson.fromJson(json, BookHighlights::class.java))
        } else {
            NullableBox.of(null)
        }
    }
}
