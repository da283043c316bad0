/*
 * Runs with a plain Application, so the app's own Application class and its start-up are not used.
 * Each test builds a URI action with the router's factory method, hands it to gotoUri and reads
 * the intent Robolectric recorded as started. One link uses the app's web host and one does not,
 * and the tests check which target each intent names.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.braze.enums.Channel;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Braze campaign links: web-host links go to MainActivity as Branch links, others open externally. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrazeDeeplinkRouterTest {

    @Test
    public void webHostLinkOpensMainActivityAsBranchLink() {
        Application app = RuntimeEnvironment.getApplication();
        BrazeDeeplinkRouter router = new BrazeDeeplinkRouter();
        // Only the URL differs between the two tests; the other arguments are the same.
        router.gotoUri(app, router.createUriActionFromUrlString("https://newsapp.example/promo", null, false, Channel.PUSH));

        // getNextStartedActivity returns and removes the recorded intent; it is null if nothing
        // was started, and the next line then throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The whole URL, path included, is passed on unchanged in the branch extra.
        assertEquals("https://newsapp.example/promo", started.getStringExtra("branch"));
        assertTrue(started.getBooleanExtra("branch_force_new_session", false));
    }

    @Test
    public void otherLinkOpensExternally() {
        Application app = RuntimeEnvironment.getApplication();
        BrazeDeeplinkRouter router = new BrazeDeeplinkRouter();
        router.gotoUri(app, router.createUriActionFromUrlString("https://example.org/page", null, false, Channel.PUSH));

        Intent started = shadowOf(app).getNextStartedActivity();
        // No component is checked here, only ACTION_VIEW with the URL as data, which leaves the
        // choice of app to the system.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.org/page"), started.getData());
    }
}
