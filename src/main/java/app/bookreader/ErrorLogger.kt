package app.bookreader

/**
 * Logs under the view-model tag and swallows the error without rethrowing.
 */
object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        val logger = p30.a_2.a
        logger.n("BookReaderViewModel")
        logger.d(t)
    }
}
