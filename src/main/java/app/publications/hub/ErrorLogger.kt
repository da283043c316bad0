package app.publications.hub

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val log = p30.a_2.a
        log.n("BOOK")
        // A throwable without a message logs an empty string.
        log.c(error.message ?: "")
    }
}
