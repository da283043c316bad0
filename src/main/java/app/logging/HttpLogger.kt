package app.logging

import logging.Logger
import network.RequestLoggingInterceptor

class HttpLogger : RequestLoggingInterceptor.LogSink {
    override fun log(message: String) {
        Logger.tag("HTTP")
        Logger.i(message)
    }
}
