package app.publications2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Search": the router's openSearchWithQuery from the started MainActivity shows the search pager for the query. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void routerOpensSearchWithQuery() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppNavigator.Companion.from(activity).openSearchWithQuery(activity.getMainRouter(), false, "times");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof SearchFragment);
        assertEquals("times", shown.requireArguments().getString("initial_query"));
        assertNotNull(((SearchFragment) shown).viewModel);
        assertNotNull(shown.getView());
    }
}
