/*
 * Logs a throwable under the checkAccessPermission tag.
 */
package app.access

object ErrorLogFunction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        logging.Logger.tag("checkAccessPermission")
        logging.Logger.e(e)
    }
}
