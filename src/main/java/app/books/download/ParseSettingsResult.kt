/*
 * Deserializes a JSON element into a single BookRenewLicense through the shared GsonProvider Gson,
 * with no further processing of the result.
 */
package app.books.download

import app.books2.BookRenewLicense
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

internal class ParseSettingsResult(private val repository: PurchaseService) : (JsonElement) -> BookRenewLicense {
    override fun invoke(result: JsonElement): BookRenewLicense {
        return GsonProvider.gson.fromJson(result, BookRenewLicense::class.java)
    }

}
