/*
 * Drives the push listener service with one FCM data message and reads the result back through
 * Robolectric's shadow of the notification manager. The data keys carry the title, text, channel,
 * main command and a JSON array of actions. The test expects the posted notification to have that
 * title and channel, and a single action built from the one-entry array.
 */
package com.evsanor.pressreader.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.evsanor.pressreader.android.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An FCM message with title, text, channel and actions is posted as the app's push notification. */
@RunWith(RobolectricTestRunner.class)
public class GcmListenerTest {

    @Test
    public void pushIsPostedWithActions() {
        // The activity is created, started and resumed before the service exists, so the message
        // is handled while an activity is running.
        Robolectric.buildActivity(MainActivity.class).setup();
        GcmListener service = Robolectric.setupService(GcmListener.class);

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("content_title", "Morning edition")
                .addData("content_text", "Your paper is ready")
                .addData("channel_id", "com.evsanor.pressreader.android.channel_breaking_news")
                .addData("command", "pressreader://app/download?cid=1234")
                .addData("actions", "[{\"command\":\"pressreader://app/search?term=x\",\"content_title\":\"Search\"}]")
                .build());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the fixed id the listener posts under; null here means
        // nothing was posted under that id.
        Notification n = shadowOf(nm).getNotification(11031982);
        assertNotNull(n);
        assertEquals("Morning edition", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("com.evsanor.pressreader.android.channel_breaking_news", n.getChannelId());
        // The actions array holds one object, so exactly one notification action is expected,
        // titled by that object's content_title.
        assertEquals(1, n.actions.length);
        assertEquals("Search", n.actions[0].title.toString());
    }
}
