package notifications;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;

import app.di4.AppContainer;
import app.permission.PermissionChecker;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push-permission prompt is asked for only while not granted and not yet dismissed. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionCheckerTest {

    private final SharedPreferences prefs = AppContainer.instance().userSettings().getPreferences();
    private final Object savedRequest = prefs.getAll().get("show_notifications_request");

    /** The container's preferences outlive the test: show_notifications_request is put back as it was. */
    @After
    public void restore() {
        if (savedRequest == null) prefs.edit().remove("show_notifications_request").commit();
        else prefs.edit().putBoolean("show_notifications_request", (Boolean) savedRequest).commit();
    }

    @Test
    public void askedOnlyWhileNotGrantedAndNotDismissed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        AppContainer container = AppContainer.instance();
        NotificationPermissionChecker checker = new NotificationPermissionChecker(
                container.userSettings(), new PermissionChecker(app), container.appConfiguration());

        // Earlier tests in this JVM share the container's preferences (GeofencingPermissionFragment clears the flag).
        checker.getUserSettings().getPreferences().edit().putBoolean("show_notifications_request", true).apply();
        assertTrue(checker.shouldRequestNotifications());

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(checker.shouldRequestNotifications());

        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // As PublicationDetailsFragment stores it once the prompt was shown.
        checker.getUserSettings().getPreferences().edit().putBoolean("show_notifications_request", false).apply();
        assertFalse(checker.shouldRequestNotifications());

        // Custom (partner) skins never ask.
        checker.getUserSettings().getPreferences().edit().putBoolean("show_notifications_request", true).apply();
        checker.getAppConfiguration().skin.isCustom = true;
        try {
            assertFalse(checker.shouldRequestNotifications());
        } finally {
            checker.getAppConfiguration().skin.isCustom = false;
        }
    }
}
