/*
 * Logs a throwable under the BookReaderViewModel tag when removing a highlight fails.
 */
package app.bookreader

object HighlightErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val logger = logging.Logger.DEFAULT
        logger.tag("BookReaderViewModel")
        logger.e(throwable)
    }
}
