package app.analytics2

/**
 * The Unit argument is ignored. Only the throwable is passed on.
 */
object ErrorLogger : (Unit, Throwable) -> Unit {

    override fun invoke(unused: Unit, throwable: Throwable) {
        p30.a_2.a.d(throwable)
    }
}
