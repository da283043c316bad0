/*
 * Turns a JSON array into a list of MyLibraryBookSingleItem, using the repository's own Gson and
 * the type captured by EntityListTypeToken.
 */
package app.books.download

import app.books2.MyLibraryBookSingleItem
import com.google.gson.JsonElement

internal class ParseEntityList(private val repository: PurchaseService) : (JsonElement) -> List<MyLibraryBookSingleItem> {
    override fun invoke(result: JsonElement): List<MyLibraryBookSingleItem> {
        return repository.gson.fromJson(
            result,
            EntityListTypeToken().type
        )
    }
}
