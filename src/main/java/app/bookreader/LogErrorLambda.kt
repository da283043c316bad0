/*
 * Writes a throwable's message, or an empty string, to the shared logger under the
 * BookReaderViewModel tag.
 */
package app.bookreader

import logging.Logger

object LogErrorLambda : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger.printer.run {
            setTag("BookReaderViewModel")
            write(it.message.orEmpty())
        }
    }
}
