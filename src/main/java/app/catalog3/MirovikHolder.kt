/*
 * Wraps a MirovikManager so that calling the holder like a function reads the current hotspot
 * status.
 */
package app.catalog3

import app.dralalia.MirovikManager
import app.hotspot.HotSpotStatusModel

class MirovikHolder(val mirovikController: MirovikManager) {
    /** The controller's current hotspot status. */
    operator fun invoke(): HotSpotStatusModel = mirovikController.currentStatus
}
