/*
 * Starts MainActivity, asks AppNavigator to open the filtered issue search on the main router with
 * the filter from createAllFilter, and checks the fragment that ends up shown. The main looper is
 * idled after the call so the fragment transaction commits before the last main fragment is read.
 */
package app.content.events;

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

/** Job "Filtered issue search": the router's openFilteredSearch shows the issue search for the filter. */
@RunWith(RobolectricTestRunner.class)
public class PublicationsSearchFragmentTest {

    @Test
    public void routerOpensFilteredSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewspaperFilter filter = NewspaperFiltersKt.createAllFilter();
        AppNavigator.Companion.from(activity).openFilteredSearch(activity.getMainRouter(), false, filter, false, "");
        // Without idling, the transaction may still be pending and findLastMainFragment would not
        // yet return the search fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof PublicationsSearchFragment);
        // The filter must come back under the "filter" argument key as the very instance passed to
        // openFilteredSearch.
        assertSame(filter, shown.requireArguments().getParcelable("filter"));
        assertNotNull(((PublicationsSearchFragment) shown).viewModel);
        assertNotNull(shown.getView());
    }
}
