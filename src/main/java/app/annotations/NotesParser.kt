/*
 * Decodes a JSON response into a boxed BookReadingPosition with the parent AnnotationApi's Gson;
 * only JSON objects are decoded, and any other element yields an empty box.
 */
package app.annotations

import app.access.NullableBox
import app.sync.BookReadingPosition
import com.google.gson.JsonElement

class NotesParser(private val parent: AnnotationApi) : (JsonElement) -> NullableBox<BookReadingPosition> {

    override fun invoke(result: JsonElement): NullableBox<BookReadingPosition> {
        return if (result.isJsonObject) {
            val json = result.toString()
            NullableBox.of(parent.gson.fromJson(json, BookReadingPosition::class.java))
        } else {
            NullableBox.of(null)
        }
    }
}
