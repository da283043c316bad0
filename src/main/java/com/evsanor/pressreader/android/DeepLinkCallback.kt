/*
 * Stores a non-null deep link from the result on the activity and blocks navigation, then always
 * runs the follow-up callback.
 */
package com.evsanor.pressreader.android

import app.access.ErrorCallback
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

class DeepLinkCallback(
    private val callback: () -> Unit,
    private val activity: MainActivity
) : (ErrorCallback<*>) -> Unit {
    override fun invoke(it: ErrorCallback<*>) {
        (it.value as DeepLinkItem?)?.let { deepLink ->
            activity.deepLinkToOpen = deepLink
            activity.isNavigationBlocked = true
        }
        // Runs whether or not a deep link was stored.
        callback.invoke()
    }
}
