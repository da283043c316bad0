/*
 * Turns a JSON array into a list of BookPurchaseProduct with the shared GsonProvider Gson.
 */
package app.books.download

import app.books2.BookPurchaseProduct
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

internal class ParseItemList(private val repository: LibraryService) : (JsonElement) -> List<BookPurchaseProduct> {
    override fun invoke(result: JsonElement): List<BookPurchaseProduct> {
        // The token's Type keeps the element type, which a plain List class would lose to erasure.
        val itemListTypeToken = ItemListTypeToken().type
        return GsonProvider.gson.fromJson(
            result,
            itemListTypeToken
        )
    }
}
