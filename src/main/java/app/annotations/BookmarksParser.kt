/*
 * Decodes a JSON response into boxed BookBookmarks with the parent AnnotationApi's Gson; only JSON
 * objects are decoded, and arrays, primitives or null give an empty box.
 */
package app.annotations

import app.access.NullableBox
import app.sync.BookBookmarks
import com.google.gson.JsonElement

class BookmarksParser(private val parent: AnnotationApi) : (JsonElement) -> NullableBox<BookBookmarks> {

    override fun invoke(result: JsonElement): NullableBox<BookBookmarks> {
        return if (result.isJsonObject) {
            val json = result.toString()
            NullableBox.of(parent.gson.fromJson(json, BookBookmarks::class.java))
        } else {
            NullableBox.of(null)
        }
    }
}
