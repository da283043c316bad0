/*
 * Swaps a new GeofenceScanner into the container's MirovikManager as its geofencer. Before doing
 * so it saves the manager's geofencer, preferences and lastNotifiedId, and clears the current
 * hotspot; restore puts all of these back. The first test calls notifyIfInRange directly with
 * lists of hotspots. The second sends a proximity alert through ProximityAlertBroadcastReceiver,
 * then simulates a location fix and idles the main looper so the fix is handled before the current
 * hotspot is read.
 */
package app.mirovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.di4.AppContainer;
import app.dralalia.MirovikManager;
import app.xml2.HotspotLocationListener;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.mirovik.model.HotspotLocation;
import com.evsanor.pressreader.android.hotspots.geofence.ProximityAlertBroadcastReceiver;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

import testing.SavedPreferences;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The geofence scanner joined to the hotspot manager as AppInitializer joins it stores the hotspot the user stands in. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceScannerTest {

    /**
     * The manager and the values below are captured in startScanner so restore can put the shared
     * manager back.
     */
    private MirovikManager manager;
    private SavedPreferences hotspotPrefs;
    private HotspotLocationListener geofencer;
    private String lastNotifiedId;

    /** The hotspot manager outlives the test: its scanner, its store (current hotspot, notified ids) are put back. */
    @After
    public void restore() {
        // If startScanner never ran, nothing was captured and nothing is put back.
        if (manager == null) return;
        manager.geofencer = geofencer;
        hotspotPrefs.restore();
        manager.lastNotifiedId = lastNotifiedId;
    }

    private GeofenceScanner startScanner(Application app) {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Location permission is granted so the scanner may read fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager = AppContainer.instance().mirovikController();
        // The snapshot is taken before clearCurrentHotspot, so restore also brings back whatever
        // hotspot was current before.
        hotspotPrefs = new SavedPreferences(manager.preferences);
        geofencer = manager.geofencer;
        lastNotifiedId = manager.lastNotifiedId;
        // Starts with no current hotspot, so the null checks below reflect only this test.
        manager.clearCurrentHotspot();
        GeofenceScanner scanner = new GeofenceScanner(app);
        manager.geofencer = scanner;
        // The scanner's state callback is called once by hand with this manager, after the scanner
        // has been installed as its geofencer.
        scanner.onStateChanged(manager, false);
        return scanner;
    }

    @Test
    public void hotspotContainingTheUserBecomesCurrent() {
        Application app = RuntimeEnvironment.getApplication();
        GeofenceScanner scanner = startScanner(app);

        Location here = new Location("gps");
        here.setLatitude(43.6500);
        here.setLongitude(-79.3800);
        // At 43.70 this hotspot is about 5.5 km north of the user, far outside its 100 m radius.
        HotspotLocation far = new HotspotLocation("far", 43.7000, -79.3800, 100L);
        // About 33 m away; radius 0 counts as 100 m.
        HotspotLocation cafe = new HotspotLocation("cafe", 43.6503, -79.3800, 0L);

        // With only the out-of-range hotspot, the call returns false and stores nothing.
        assertFalse(scanner.notifyIfInRange(here, Collections.singletonList(far)));
        assertNull(manager.getCurrentHotspot());

        // far comes first in the list, yet cafe still becomes current, so an out-of-range first
        // entry does not end the check.
        assertTrue(scanner.notifyIfInRange(here, Arrays.asList(far, cafe)));
        assertEquals("cafe", manager.getCurrentHotspot().id);
    }

    /** A proximity alert alone stores nothing: the hotspot becomes current once a fresh fix lies inside its radius. */
    @Test
    public void proximityAlertIsConfirmedByAFreshFix() {
        Application app = RuntimeEnvironment.getApplication();
        startScanner(app);
        // The extras describe the cafe hotspot with a 100 m radius and mark the alert as an entry.
        Intent alert = new Intent(app, ProximityAlertBroadcastReceiver.class)
                .putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true)
                .putExtra("_id", "cafe").putExtra("_lat", 43.6503).putExtra("_lng", -79.3800).putExtra("_rad", 100L);
        // onReceive is called directly, without a real broadcast.
        new ProximityAlertBroadcastReceiver().onReceive(app, alert);
        assertNull(manager.getCurrentHotspot());

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The fix is about 33 m from the cafe, inside its 100 m radius. It goes to both providers
        // so whichever one the scanner listens to receives it.
        for (String provider : Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            Location fix = new Location(provider);
            fix.setLatitude(43.6500);
            fix.setLongitude(-79.3800);
            shadowOf(locationManager).simulateLocation(fix);
        }
        // Delivers the queued location callbacks, so the fresh fix is handled before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("cafe", manager.getCurrentHotspot().id);
    }
}
