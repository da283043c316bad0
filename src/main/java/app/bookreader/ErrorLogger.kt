/*
 * Logs any throwable under the BookReaderViewModel tag; removeBookmark uses it.
 */
package app.bookreader

object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        val logger = logging.Logger.DEFAULT
        logger.tag("BookReaderViewModel")
        logger.e(t)
    }
}
