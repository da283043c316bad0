package app.book.repository

internal object LogRecentlyAddedError : (Throwable) -> yw.s_2<Unit> {
    override fun invoke(it: Throwable): yw.s_2<Unit> {
        // Tag first, then the throwable; the result is always Unit, whatever the error.
        logging.Logger.tag("BookReaderRepository")
        logging.Logger.e(it)
        return yw.s_2.i(Unit)
    }
}
