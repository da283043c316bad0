/*
 * Logs a failed deep link read under the tag readDeepLinkCommand, then still runs the follow-up
 * callback.
 */
package com.evsanor.pressreader.android

import logging.Logger

class DeepLinkErrorCallback(private val callback: () -> Unit): (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.e(throwable, "readDeepLinkCommand")
        callback.invoke()
    }
}
