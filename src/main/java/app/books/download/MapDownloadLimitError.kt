/*
 * Turns any failure into an error Single, swapping a JsonException with code 429 for
 * BookDownloadingLimitException and passing every other throwable through unchanged.
 */
package app.books.download

import com.evsanor.pressreader.android.core.catalog.books.data.exception.BookDownloadingLimitException
import com.evsanor.pressreader.android.core.net.exception.JsonException
import io.reactivex.Single

internal class MapDownloadLimitError : (Throwable) -> Single<Nothing> {
    override fun invoke(e: Throwable): Single<Nothing> {
        return Single.error(
            when {
                // Both the type and the code must match, so a 429 on any other exception is kept
                // as is.
                e is JsonException && e.code == 429 -> BookDownloadingLimitException()
                else -> e
            }
        )
    }

    companion object {
        val instance = MapDownloadLimitError()
    }
}
