package app.book.repository

internal object LogBookLoadError2 : (Throwable) -> yw.s_2<Unit> {
    override fun invoke(throwable: Throwable): yw.s_2<Unit> {
        logging.Logger.tag("BookReaderRepository")
        // Tag first, then the throwable; the result is always Unit.
        logging.Logger.e(throwable)
        return yw.s_2.i(Unit)
    }
}
