/*
 * Builds a HotSpotMarkerController on a plain activity and gives it a last location. It then
 * drives the controller's three shared click listeners through one view tagged with a marker.
 * After each click, the started intent is taken from Robolectric's record: a dial intent with the
 * phone, a directions URL from the last location to the marker, and a browser view of the marker's
 * url.
 */
package app.hotspots;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.view.View;

import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A hotspot row's phone, distance and website open the dialer, Google Maps directions from the last location, and the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotSpotMarkerControllerTest {

    @Test
    public void rowClicksStartCallDirectionsAndWebsite() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onMarkerSelected is overridden to do nothing, so selection plays no part in this test.
        HotSpotMarkerController controller = new HotSpotMarkerController(activity) {
            @Override public void onMarkerSelected(HotSpotInfoMarker marker) { } };
        // The directions URL takes its start point from lastLocation, so it must be set before
        // that click.
        controller.lastLocation = new Location("gps");
        controller.lastLocation.setLatitude(43.65); controller.lastLocation.setLongitude(-79.38);
        HotSpotInfoMarker spot = new HotSpotInfoMarker();
        spot.phone = "+14165550100"; spot.url = "www.example.com"; spot.lat = 45.5; spot.lng = -73.56;
        // HotSpotAdapter tags each row view with its marker and sets the controller's shared listeners.
        View row = new View(activity);
        // The listeners read the marker from the clicked view's tag, so the tag is set before any
        // performClick.
        row.setTag(spot);
        row.setOnClickListener(controller.dialClickListener);
        row.performClick();
        // getNextStartedActivity returns and consumes the oldest recorded intent, so each check
        // sees the intent from the click just made.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is carried unchanged as the data URI's scheme-specific part.
        assertEquals("+14165550100", dial.getData().getSchemeSpecificPart());
        row.setOnClickListener(controller.directionsClickListener);
        row.performClick();
        // saddr is lastLocation (43.65,-79.38) and daddr is the marker's lat,lng (45.5,-73.56).
        assertEquals("http://maps.google.com/maps?saddr=43.65,-79.38&daddr=45.5,-73.56",
                shadowOf(activity).getNextStartedActivity().getDataString());
        row.setOnClickListener(controller.websiteClickListener);
        row.performClick();
        // The marker's url has no scheme, and the browser intent carries it with an http scheme
        // added in front.
        assertEquals("http://www.example.com", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
