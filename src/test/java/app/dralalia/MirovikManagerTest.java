/*
 * Calls MirovikManager.saveCurrentHotspot while offline and counts the local notifications it
 * posts. Each test starts the app, takes the manager from the app container, and snapshots its
 * preferences and lastNotifiedId. restore puts these back, along with the active network saved
 * when the instance was built. One test saves the same hotspot twice and expects a single
 * notification; the other turns notifications off in the configuration and expects the hotspot
 * stored but nothing posted.
 */
package app.dralalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.SavedPreferences;

/** Offline, a hotspot found nearby is stored and posted once as a local notification; a repeat inside the interval is not. */
@RunWith(RobolectricTestRunner.class)
public class MirovikManagerTest {

    private MirovikManager manager;
    private SavedPreferences hotspotPrefs;
    private String lastNotifiedId;
    private final ConnectivityManager cm =
            (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured at construction, before either test clears it, so restore can hand the original
     * network back to the shadow.
     */
    private final NetworkInfo network = cm.getActiveNetworkInfo();

    /** Starts the app and keeps the hotspot store as it was. */
    private void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        manager = AppContainer.instance().mirovikController();
        hotspotPrefs = new SavedPreferences(manager.preferences);
        lastNotifiedId = manager.lastNotifiedId;
    }

    /** The hotspot store (current hotspot, notified ids) and the network outlive the test: both are put back. */
    @After
    public void restore() {
        // manager stays null if start() was never reached, and then there is no hotspot state to
        // put back.
        if (manager != null) {
            hotspotPrefs.restore();
            manager.lastNotifiedId = lastNotifiedId;
        }
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void nearbyHotspotOfflineNotifiesOnce() {
        start();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is the offline case under test.
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.saveCurrentHotspot("cafe-7", 43.65, -79.38, 50L, false);

        assertEquals("cafe-7", manager.getCurrentHotspot().id);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(com.evsanor.pressreader.android.hc.R.string.hotspot_nearby_offline),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The shown notifications are cleared first, so a count of zero after the repeat means the
        // second save posted nothing new.
        nm.cancelAll();
        manager.saveCurrentHotspot("cafe-7", 43.65, -79.38, 50L, false);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void noNotificationWhenConfigurationDisablesThem() {
        start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(cm).setActiveNetworkInfo(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.configuration.notificationsConfig.disabled = true;
        // The flag is reset in finally so a failing save does not leave notifications off on the
        // shared configuration for later tests.
        try {
            manager.saveCurrentHotspot("library-3", 43.65, -79.38, 50L, false);
        } finally {
            manager.configuration.notificationsConfig.disabled = false;
        }
        assertEquals("library-3", manager.getCurrentHotspot().id);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
