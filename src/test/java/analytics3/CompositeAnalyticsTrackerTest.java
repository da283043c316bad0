/*
 * Starts the app through MainActivity and checks the order of the analytics manager's trackers by
 * their simple class names.
 */
package analytics3;

import static org.junit.Assert.assertEquals;

import app.di4.AppContainer;
import com.evsanor.pressreader.android.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After start the app's composite tracker fans events out to Firebase, screen, Facebook, Braze and the listener, in that order. */
@RunWith(RobolectricTestRunner.class)
public class CompositeAnalyticsTrackerTest {

    @Test
    public void startJoinsTheTrackersInOrder() {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> names = new ArrayList<>();
        // Only simple class names are compared, so renaming a tracker class breaks this test.
        for (ReaderEventListener tracker : AppContainer.instance().analyticsManager().trackers) {
            names.add(tracker.getClass().getSimpleName());
        }
        // Other trackers may come before this one, so the check is anchored at its index; if it is
        // missing, indexOf gives -1 and subList throws, as it also does when fewer than five
        // trackers follow.
        int first = names.indexOf("FirebaseTracker");
        assertEquals(Arrays.asList("FirebaseTracker", "ScreenTracker", "FacebookAnalyticsTracker",
                "BrazeAnalyticsTracker", "AnalyticsListener"), names.subList(first, first + 5));
    }
}
