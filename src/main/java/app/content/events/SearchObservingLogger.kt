/*
 * Writes the same info log line on each call and ignores the Unit it receives.
 */
package app.content.events

import logging.Logger

object SearchObservingLogger : (Unit) -> Unit {
    override fun invoke(result: Unit) {
        Logger.i("Search observing start")
    }
}
