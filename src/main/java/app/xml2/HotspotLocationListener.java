/*
 * Extends HotspotStateListener with location updates per id, a nearby check, a callback for loaded
 * hotspots, and tracking and permission queries.
 */
package app.xml2;

import com.evsanor.pressreader.android.core.mirovik.model.HotspotLocation;

import java.util.ArrayList;

public interface HotspotLocationListener extends HotspotStateListener {
    void onLocationUpdate(String id, double lat, double lng, long time);
    boolean isTracking();
    boolean isNearby(HotspotLocation mirovik);
    void onHotspotsLoaded(ArrayList<HotspotLocation> ids);
    boolean hasPermission();
}
