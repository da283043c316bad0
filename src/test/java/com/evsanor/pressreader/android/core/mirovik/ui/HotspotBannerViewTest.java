/*
 * Builds a plain Activity under a plain Application and creates the banner on it. It clicks the
 * enable-local-services button and reads Robolectric's record of the next started activity,
 * expecting the system location-source settings action.
 */
package com.evsanor.pressreader.android.core.mirovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.evsanor.pressreader.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hotspot banner's button sends the user to the location settings that hotspots need. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotspotBannerViewTest {

    @Test
    public void enableLocalServicesOpensLocationSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotspotBannerView banner = new HotspotBannerView(activity);

        // performClick calls the click listener synchronously, so the started intent is already
        // recorded when the next line reads it.
        banner.findViewById(R.id.enable_local_services).performClick();

        // getNextStartedActivity returns null if nothing was started, which is why it is checked
        // before the action is read.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next.getAction());
    }
}
