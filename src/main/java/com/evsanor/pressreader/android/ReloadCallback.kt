/*
 * When invoked, asks the activity to handle any pending deep link.
 */
package com.evsanor.pressreader.android

class ReloadCallback(
    private val activity: MainActivity
): () -> Unit {
    override fun invoke() {
        activity.handlePendingDeepLink()
    }
}
