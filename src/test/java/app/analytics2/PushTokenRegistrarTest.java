package app.analytics2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import analytics2.AnalyticsRegistrar;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The push token from the Firebase lookup is kept in BrazeStorage, the record that decides whether Braze is told again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTokenRegistrarTest {

    @Test
    public void firebaseTokenIsStoredForBraze() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("BrazeStorage", Context.MODE_PRIVATE);
        // Wired the way BrazeAnalyticsTracker hands the registrar to the token lookup.
        PushTokenRegistrar registrar = new PushTokenRegistrar(app, prefs);

        new AnalyticsRegistrar(registrar).onComplete(Tasks.forResult("fcm-token-1"));

        assertEquals("fcm-token-1", prefs.getString("pushToken", null));
    }
}
