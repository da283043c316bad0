package app.dralalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline, a hotspot found nearby is stored and posted once as a local notification; a repeat inside the interval is not. */
@RunWith(RobolectricTestRunner.class)
public class MirovikManagerTest {

    @Test
    public void nearbyHotspotOfflineNotifiesOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MirovikManager manager = AppContainer.instance().mirovikController();

        manager.saveCurrentHotspot("cafe-7", 43.65, -79.38, 50L, false);

        assertEquals("cafe-7", manager.getCurrentHotspot().id);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(com.evsanor.pressreader.android.hc.R.string.hotspot_nearby_offline),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        nm.cancelAll();
        manager.saveCurrentHotspot("cafe-7", 43.65, -79.38, 50L, false);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void noNotificationWhenConfigurationDisablesThem() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        MirovikManager manager = AppContainer.instance().mirovikController();
        manager.configuration.notificationsConfig.disabled = true;
        try {
            manager.saveCurrentHotspot("library-3", 43.65, -79.38, 50L, false);
        } finally {
            manager.configuration.notificationsConfig.disabled = false;
        }
        assertEquals("library-3", manager.getCurrentHotspot().id);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
