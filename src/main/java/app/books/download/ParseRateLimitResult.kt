package app.books.download

import app.books2.BookAccessStatus
import app.cleanup.GsonProvider
import com.google.gson.JsonElement

internal class ParseRateLimitResult(private val repository: PurchaseService) : (JsonElement) -> BookAccessStatus {
    override fun invoke(result: JsonElement): BookAccessStatus {
        // A JSON null falls back to BookAccessStatus(false); a parsed status is marked
        // available first.
        return GsonProvider.gson.fromJson(result, BookAccessStatus::class.java)?.apply {
            markAvailable()
        } ?: BookAccessStatus(false)
    }
}
