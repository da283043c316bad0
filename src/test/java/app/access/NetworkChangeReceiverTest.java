/*
 * Simulates a lost Wi-Fi connection under Robolectric and checks that the connectivity broadcast
 * sets NetworkUtils.connectionState to false. Before changing anything, the test saves the active
 * network and the subject's current value into fields. restore() writes both back afterwards and
 * skips any that were not captured.
 */
package app.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evsanor.pressreader.android.MainActivity;

import io.reactivex.subjects.BehaviorSubject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity broadcast (receiver registered by AppContainer) pushes the new state to connectionState. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * These are fields rather than locals so restore() can reach what the test captured; they stay
     * null if the test fails before capturing them.
     */
    private ConnectivityManager cm;
    private NetworkInfo network;
    /**
     * Boxed, so null can mean "not captured" apart from a captured false.
     */
    private Boolean connected;

    /** The network and the app-wide connection state outlive the test: both are put back. */
    @After
    public void restore() {
        if (cm != null) shadowOf(cm).setActiveNetworkInfo(network);
        if (connected != null) NetworkUtils.connectionState.onNext(connected);
    }

    @Test
    public void lostConnectionIsPushed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        network = cm.getActiveNetworkInfo();
        // The cast to BehaviorSubject lets the current value be read without subscribing.
        connected = ((BehaviorSubject<Boolean>) NetworkUtils.connectionState).getValue();
        // A Wi-Fi network in the DISCONNECTED state, so the receiver sees a network that is not
        // connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        // The broadcast is sent instead of calling the receiver, so this also checks that the
        // receiver is registered for this action.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Broadcast delivery is queued on the main looper; the idle above runs it before this
        // value is read.
        assertEquals(Boolean.FALSE, ((BehaviorSubject<Boolean>) NetworkUtils.connectionState).getValue());
    }
}
