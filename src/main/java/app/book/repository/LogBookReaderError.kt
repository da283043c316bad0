package app.book.repository

internal object LogBookReaderError : (Throwable) -> yw.s_2<Unit> {
    override fun invoke(it: Throwable): yw.s_2<Unit> {
        p30.a_2.a.n("BookReaderRepository")
        // Tag first, then the throwable; always returns Unit for any error.
        p30.a_2.a.d(it)
        return yw.s_2.i(Unit)
    }
}
