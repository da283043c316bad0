/*
 * Registers NoisyAudioReceiver for the becoming-noisy action with a callback that counts its
 * calls. It sends that broadcast and expects one call. It then hands the receiver a headset-plug
 * intent directly and expects the count to stay at 1.
 */
package mediabrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Unplugging headphones (the "becoming noisy" broadcast) runs the pause callback the radio registers; other broadcasts don't. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoisyAudioReceiverTest {

    @Test
    public void headphonesUnpluggedPausesPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array serves as a counter the lambda can change. The lambda returns
        // Unit.INSTANCE because the callback is a Kotlin function type.
        int[] pauses = {0};
        NoisyAudioReceiver receiver = new NoisyAudioReceiver(() -> { pauses[0]++; return Unit.INSTANCE; });
        // Registered the way RadioSessionConnector.registerNoisyReceiver does.
        app.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Broadcasts are delivered on the main looper, so the count changes only after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pauses[0]);

        // Calling onReceive directly bypasses the intent filter, so only the receiver's own action
        // check keeps this intent from counting.
        receiver.onReceive(app, new Intent(AudioManager.ACTION_HEADSET_PLUG));
        assertEquals(1, pauses[0]);
    }
}
