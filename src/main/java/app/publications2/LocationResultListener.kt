/*
 * Fragment-result callback that ignores the key and bundle and, only when the captured types
 * include LOCATION, shows the geofencing permission prompt through the fragment's account manager.
 */
package app.publications2

import android.os.Bundle
import app.permission.NotificationType

class LocationResultListener(private val locations: Set<NotificationType>, private val fragment: PublicationsFragment) : Function2<String, Bundle, Unit> {
    override fun invoke(key: String, bundle: Bundle) {
        if (locations.contains(NotificationType.LOCATION)) {
            fragment.accountManager.showGeofencingPermission(fragment.requireRouterFragment())
        }
    }
}
