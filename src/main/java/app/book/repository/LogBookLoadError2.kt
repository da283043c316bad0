package app.book.repository

internal object LogBookLoadError2 : (Throwable) -> yw.s_2<Unit> {
    override fun invoke(throwable: Throwable): yw.s_2<Unit> {
        p30.a_2.a.n("BookReaderRepository")
        // Tag first, then the throwable; the result is always Unit.
        p30.a_2.a.d(throwable)
        return yw.s_2.i(Unit)
    }
}
