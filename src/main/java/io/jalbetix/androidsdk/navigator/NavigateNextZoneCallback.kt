/*
 * Shared two-argument callback that ignores both its Boolean and its Exception.
 */
package io.jalbetix.androidsdk.navigator

internal object NavigateNextZoneCallback : (Boolean?, Exception?) -> Unit {
    override fun invoke(arg1: Boolean?, arg2: Exception?) {
        // intentionally left blank
    }
}
