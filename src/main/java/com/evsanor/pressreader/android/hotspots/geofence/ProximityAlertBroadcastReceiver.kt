package com.evsanor.pressreader.android.hotspots.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.di4.AppContainer
import logging.Logger

/**
 * Receives the proximity alerts GeofenceScanner registers for each hotspot (extras _id, _lat,
 * _lng, _rad). Entering a hotspot hands it to the hotspot manager's geofencer, which stores it as
 * the current one once a fresh fix confirms the user is inside its radius.
 */
class ProximityAlertBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false)
        val id = intent.getStringExtra("_id") ?: return
        Logger.tag("b")
        Logger.debug("proximity alert | id == $id | entering == $entering")
        if (entering) {
            AppContainer.instance().localeProvider.geofencer?.onLocationUpdate(
                id,
                intent.getDoubleExtra("_lat", 0.0),
                intent.getDoubleExtra("_lng", 0.0),
                intent.getLongExtra("_rad", 0L)
            )
        }
    }
}
