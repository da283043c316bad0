package main

import com.evsanor.pressreader.android.MainActivity
import events.HotspotsChangedEvent

/**
 * Shows or hides the hotspot badge of the navigation bar when the hotspot state changes.
 */
class HotspotsEventHandler(private val activity: MainActivity) : (HotspotsChangedEvent) -> Unit {
    override fun invoke(event: HotspotsChangedEvent) {
        if (!activity.isFinishing) {
            activity.updateHotspotButtonVisibility(event.available)
        }
    }
}
