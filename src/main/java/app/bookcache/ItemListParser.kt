/*
 * Deserializes a JSON array of books into a List<Book> with the shared Gson, using
 * ItemListTypeToken to supply the generic element type.
 */
package app.bookcache

import app.books2.Book
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

class ItemListParser(private val repository: BooksRepository) : Function1<JsonElement, List<Book>> {

    override fun invoke(json: JsonElement): List<Book> {
        val listType = ItemListTypeToken().type
        val result = GsonProvider.gson.fromJson<List<Book>>(json, listType)
        return result
    }
}
