package app.book.repository

import java.util.Date

/**
 * Sends a page-view event and returns the id of the event sent, which the next call passes back
 * as the previous id; null when nothing was sent.
 */
interface TokenService {
    suspend fun createToken(first: String?, second: String?, third: String?, date: Date?, fourth: String?, fifth: String?): String?
}
