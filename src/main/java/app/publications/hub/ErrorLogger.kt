/*
 * Logs each throwable's message at error level under the BOOK tag, writing an empty message when
 * it is null.
 */
package app.publications.hub

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val log = logging.Logger.DEFAULT
        log.tag("BOOK")
        log.e(error.message ?: "")
    }
}
