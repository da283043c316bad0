/*
 * Asks the jsNavigator relay for getCurrentBackgroundColor and passes the result, or an Exception,
 * to the caller's callback.
 */
package io.jalbetix.androidsdk.navigator

import android.util.Log

internal suspend fun Navigator.getCurrentBackgroundColor(
    readingMode: ReadingMode?,
    callback: (String?, Exception?) -> Unit
) {
    val retval: String? = try {
        // readingMode is sent as an argument only when it is non-null.
        if (readingMode == null) {
            jsNavigator.relayFor(
                "getCurrentBackgroundColor"
            ).callFunction() as? String
        } else {
            jsNavigator.relayFor(
                "getCurrentBackgroundColor"
            ).callFunction(readingMode) as? String
        }
    } catch (e: Exception) {
        Log.e(
            "Navigator",
            NavigatorError.errorDescription(e).message.toString()
        )
        null
    }

    // The callback gets exactly one non-null argument: either the color String or a new Exception.
    if (retval != null) {
        callback(retval, null)
    } else {
        callback(null, Exception("Could not get background color"))
    }
}
