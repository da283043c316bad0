/*
 * Logs the throwable through the app logger and ignores the Unit argument.
 */
package app.analytics2

object ErrorLogger : (Unit, Throwable) -> Unit {

    override fun invoke(unused: Unit, throwable: Throwable) {
        logging.Logger.e(throwable)
    }
}
