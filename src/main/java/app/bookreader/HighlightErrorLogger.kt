package app.bookreader

/**
 * Logs the highlight failure under the view-model tag without rethrowing.
 */
object HighlightErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val logger = p30.a_2.a
        logger.n("BookReaderViewModel")
        logger.d(throwable)
    }
}
