package app.access;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.evsanor.pressreader.android.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Media mount broadcasts to the storage receiver the app registers at start update the storage flags. */
@RunWith(RobolectricTestRunner.class)
public class StorageStateReceiverTest {

    private final boolean available = StorageUtils.storageAvailable, writable = StorageUtils.storageWritable;

    /** The storage flags are static: put back as they were. */
    @After
    public void restore() {
        StorageUtils.storageAvailable = available;
        StorageUtils.storageWritable = writable;
    }

    // The receiver AppContainer registered (the container outlives one test's application, so it is called directly).
    private static void broadcast(String state, String action) {
        ShadowEnvironment.setExternalStorageState(state);
        StorageUtils.storageListeners.onReceive(RuntimeEnvironment.getApplication(), new Intent(action, Uri.parse("file:///sdcard")));
    }

    @Test
    public void mountBroadcastsUpdateStorageFlags() {
        Robolectric.buildActivity(MainActivity.class).setup();

        broadcast(Environment.MEDIA_MOUNTED_READ_ONLY, Intent.ACTION_MEDIA_MOUNTED);
        assertTrue(StorageUtils.storageAvailable);
        assertFalse(StorageUtils.storageWritable);

        broadcast(Environment.MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_UNMOUNTED);
        assertFalse(StorageUtils.storageAvailable);
        assertFalse(StorageUtils.storageWritable);

        broadcast(Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);
        assertTrue(StorageUtils.storageWritable);
    }
}
