/*
 * Maps FeatureFlags onto MirovikManager. Most getters read manager properties directly, and
 * setMirovikEnabled turns its argument into the inverse location opt-out flag.
 */
package app.preferences

import app.dralalia.MirovikManager
import logging.Logger
import app.remote.MiroVikRequests

class MirovikSettings(val mirovikController: MirovikManager) : FeatureFlags {
    override fun setMirovikEnabled(enabled: Boolean) {
        mirovikController.setLocationOptedOut(!enabled, false)
    }

    override fun isMirovikTrialEnabled(): Boolean {
        return mirovikController.mirovikEnabled
    }

    override fun isCampaignEnabled(): Boolean {
        // The opt-out must be exactly false and geofencing enabled.
        return mirovikController.isLocationOptedOut == false &&
                mirovikController.isGeofenceEnabled
    }

    override fun setMirovikTrialEnabled(enabled: Boolean): Boolean {
        // Blocks the calling thread on the remote request. A null result triggers
        // fetchStatus(false), and failures are only logged, so callers get the manager's current
        // flag, not the requested one.
        try {
            MiroVikRequests.setMiroVikEnabled(enabled).blockingGet()
                ?: mirovikController.fetchStatus(false)
        } catch (e: Exception) {
            Logger.error(e)
        }

        return mirovikController.mirovikEnabled
    }

    override fun isDateRandomizationEnabled(): Boolean {
        return mirovikController.geofencer != null
    }

    /** Throws while no status check has answered yet (the hub keeps that as a failed fetch). */
    override fun getHotspotInfo(): app.hotspot.HotSpotStatusModel =
        mirovikController.currentStatus ?: throw IllegalStateException("no hotspot status yet")
}
