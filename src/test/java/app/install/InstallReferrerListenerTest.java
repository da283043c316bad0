/*
 * Runs InstallReferrerListener against an anonymous InstallReferrerClient. Its startConnection
 * reports OK synchronously, and its referrer details wrap a bundle built here. Because the
 * callback runs inside startConnection, the listener has finished before the assertions run: it
 * has read the referrer, written it and the done flag through DeepLinkHandler's storage, and ended
 * the connection.
 */
package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Play install referrer's deep link is stored for the first start, the query is marked done and the connection closed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerListenerTest {

    @Test
    public void installDeepLinkIsStoredOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The whole referrer string is what gets stored, not only its link parameter, as the
        // assertion below checks.
        String referrer = "utm_medium=deeplink&link=pressreader://open?cid=1234";
        Bundle details = new Bundle();
        // The referrer string is put under the key ReferrerDetails is given it by.
        details.putString("install_referrer", referrer);
        // A one-element array lets the anonymous client record the endConnection call from inside
        // its method.
        boolean[] closed = {false}; // The Play Store service below answers OK with the referrer.
        InstallReferrerClient client = new InstallReferrerClient() {
            @Override public boolean isReady() { return true; }
            @Override public void startConnection(InstallReferrerStateListener l) {
                l.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
            }
            @Override public void endConnection() { closed[0] = true; }
            @Override public ReferrerDetails getInstallReferrer() { return new ReferrerDetails(details); }
        };
        DeepLinkHandler handler = new DeepLinkHandler(app);

        // As PressReaderApplication.onCreate starts it.
        client.startConnection(new InstallReferrerListener(handler, client));

        // Reads the handler's own storage, so the test sees the same preferences the listener
        // wrote to.
        SharedPreferences prefs = handler.getStorage().getSharedPreferences();
        assertEquals(referrer, prefs.getString("installDeepLink", null));
        // The done flag must be set together with the stored link.
        assertTrue(prefs.getBoolean("installRefererHasRun", false));
        // The listener must close the connection once it has read the referrer.
        assertTrue(closed[0]);
    }
}
