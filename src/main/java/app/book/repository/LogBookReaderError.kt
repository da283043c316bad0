package app.book.repository

internal object LogBookReaderError : (Throwable) -> yw.s_2<Unit> {
    override fun invoke(it: Throwable): yw.s_2<Unit> {
        logging.Logger.tag("BookReaderRepository")
        // Tag first, then the throwable; always returns Unit for any error.
        logging.Logger.e(it)
        return yw.s_2.i(Unit)
    }
}
