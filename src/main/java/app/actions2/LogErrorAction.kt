/*
 * Logs any value it receives after casting it to a nullable Throwable.
 */
package app.actions2

import logging.Logger

object LogErrorAction : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        val error = p1 as Throwable?
        Logger.e(error)
    }

}
