/*
 * Opens the list for the all-publications filter through AppNavigator, then checks that the top
 * fragment is a PublicationsListFragment. It also checks that the fragment's "filter" argument and
 * its view model's filter are the very object passed in, and that the fragment has a view.
 */
package app.publications2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.nav.AppNavigator;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFiltersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Filtered publications list": the router's showPublicationsList shows the list for the filter. */
@RunWith(RobolectricTestRunner.class)
public class PublicationsListFragmentTest {

    @Test
    public void routerShowsPublicationsList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewspaperFilter filter = NewspaperFiltersKt.createAllFilter();
        AppNavigator.Companion.from(activity).showPublicationsList(activity.getMainRouter(), filter, false, true);
        // Runs the posted fragment transaction so the list is on top before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof PublicationsListFragment);
        PublicationsListFragment list = (PublicationsListFragment) shown;
        // assertSame requires the same instance, not an equal copy.
        assertSame(filter, list.requireArguments().getParcelable("filter"));
        // The view model took the argument's filter.
        assertSame(filter, list.viewModel.getFilter());
        assertNotNull(shown.getView());
    }
}
