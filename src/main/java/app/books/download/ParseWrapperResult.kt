/*
 * Reads a BooksLicenses wrapper from JSON and returns just its items; a JSON null gives a null
 * wrapper and so a null result.
 */
package app.books.download

import app.books2.BookActiveLicense
import app.books2.BooksLicenses
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

internal class ParseWrapperResult(private val repository: PurchaseService) : (JsonElement) -> List<BookActiveLicense>? {
    override fun invoke(result: JsonElement): List<BookActiveLicense>? {
        return GsonProvider.gson.fromJson(result, BooksLicenses::class.java)?.items
    }
}
