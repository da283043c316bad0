/*
 * Starts the app, calls the notification helper with the application context, then reads the
 * posted notification back from Robolectric's shadow notification manager to check its title, text
 * and channel.
 */
package app.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A local notification (as MirovikManager posts it) is posted with its title and text on the default channel. */
@RunWith(RobolectricTestRunner.class)
public class AlertUtilsTest {

    @Test
    public void showNotificationPostsIt() {
        // Building the activity runs the app's start-up before the helper is called.
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();

        AlertUtils.INSTANCE.showNotification(app, "Hotspot", "You are in a hotspot");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so any other notification posted during start-up
        // would fail this count.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Hotspot", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("You are in a hotspot", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel id is a literal here, so changing the app's channel id means changing this
        // test too.
        assertEquals("com.evsanor.pressreader.android.channel", n.getChannelId());
    }
}
