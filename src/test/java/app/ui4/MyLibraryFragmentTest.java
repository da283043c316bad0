package app.ui4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My Library: the navigator the app uses opens the library screen in the main router of the started MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryFragmentTest {

    @Test
    public void openMyLibraryShowsLibrary() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.getNavigationController2().openMyLibrary(activity.getMainRouter());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getMainRouter().fragments().stream().anyMatch(f -> f instanceof MyLibraryFragment));
        assertTrue(activity.getMainRouter().fragments().stream()
                .filter(f -> f instanceof MyLibraryFragment).findFirst().get().isResumed());
    }
}
