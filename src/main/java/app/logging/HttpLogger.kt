/*
 * Forwards each OkHttp log message to Logger at info level under the HTTP tag.
 */
package app.logging

import logging.Logger
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Logger.tag("HTTP")
        Logger.i(message)
    }
}
