/*
 * Parses one book details response into a Book with the shared Gson; any non-object JSON yields
 * null.
 */
package app.bookcache

import app.books2.Book
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

class BookDetailsParser(private val repository: BooksRepository) : Function1<JsonElement, Book?> {

    override fun invoke(json: JsonElement): Book? {
        val item = if (json.isJsonObject) {
            GsonProvider.gson.fromJson(json, Book::class.java)
        } else {
            null
        }
        return item
    }
}
