package app.books.download

import app.books2.BookPurchaseProduct
import app.books2.BooksLicenses
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

internal class ParseWrapperResult(private val repository: PurchaseService) : (JsonElement) -> List<BookPurchaseProduct>? {
    override fun invoke(result: JsonElement): List<BookPurchaseProduct>? {
        // For a JSON null input Gson returns null, so this returns null too.
        return GsonProvider.gson.fromJson(result, BooksLicenses::class.java)?.items
    }
}
