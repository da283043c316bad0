/*
 * Navigation events: opening a screen with extras under a fixed request code, or finishing with a
 * destination and a flag saying whether anything changed.
 */
package app.discovery

import android.os.Bundle

sealed class NavigationEvent {
    class OpenEvent(val extras: Bundle) : NavigationEvent() {
        val requestCode = 30001
    }

    data class Finish(val destination: String, val hasChanges: Boolean) : NavigationEvent()
}
