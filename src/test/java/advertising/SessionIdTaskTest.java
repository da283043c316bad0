package advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import app.util.SdkContext;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Without Play services (this host) the ad player's context identifies the device by the stored GUID, the same for every player. */
@RunWith(RobolectricTestRunner.class)
public class SessionIdTaskTest {

    @Test
    public void adIdIsStoredGuidWithoutPlayServices() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // As PlayerLoader creates it for each video-ad player.
        AdvertisingInfo info = (AdvertisingInfo) new SdkContext(activity).advertisingInfo;
        String id = info.getId();
        assertNotNull(id);
        assertEquals("sessionid", info.idSource);
        assertFalse(info.limitAdTracking);
        assertEquals(id, activity.getSharedPreferences("ad_sdk", Context.MODE_PRIVATE).getString("advertising_info.guid", null));
        assertEquals(id, ((AdvertisingInfo) new SdkContext(activity).advertisingInfo).getId());
    }
}
