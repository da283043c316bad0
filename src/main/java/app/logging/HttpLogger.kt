package app.logging

import log.Logger
import network.RequestLoggingInterceptor

class HttpLogger : RequestLoggingInterceptor.LogSink {
    override fun log(message: String) {
        Logger.tag("HTTP")
        Logger.i(message)
    }
}
