/*
 * Error callback that passes any throwable to Logger.error.
 */
package app.dialogs2

import logging.Logger

internal object ThrowableLogger : (Throwable) -> Unit {
            override fun invoke(error: Throwable) {
                Logger.error(error)
            }
        }
