package app.book.repository

/**
 * The message goes out under the repository tag, or an empty string when it is null. The error
 * itself becomes a Unit result.
 */
object ErrorLogger : (Throwable) -> yw.s_2<Unit> {
    override fun invoke(it: Throwable): yw.s_2<Unit> {
        logging.Logger.e("BookReaderRepository", it.message ?: "")
        return yw.s_2.i(Unit)
    }
}
