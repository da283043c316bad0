package io.jalbetix.androidsdk.navigator

/** An error of a JavaScript navigator call, described for the log. */
class NavigatorError(message: String?) : Exception(message) {
    companion object {
        /** Describes the failed call: its own message, or the error's type when it has none. */
        fun errorDescription(error: Exception): NavigatorError =
            NavigatorError(error.message ?: error.javaClass.simpleName)
    }
}
