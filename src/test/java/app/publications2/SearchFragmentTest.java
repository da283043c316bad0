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

/**
 * Job "Search": the router's openSearchWithQuery from the started MainActivity shows the search pager for the query;
 * once the view model has bound its sources (after the background books check) the tabs are set up and the query
 * is in the search field, whose listener hands it to the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void routerOpensSearchWithQuery() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppNavigator.Companion.from(activity).openSearchWithQuery(activity.getMainRouter(), false, "times");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof SearchFragment);
        assertEquals("times", shown.requireArguments().getString("initial_query"));
        assertNotNull(((SearchFragment) shown).viewModel);
        assertNotNull(shown.getView());

        SearchFragment search = (SearchFragment) shown;
        // bindSources runs after the books check (io), its last step on the computation scheduler.
        for (int i = 0; i < 100 && search.getBinding().viewPager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(search.getBinding().viewPager.getAdapter());
        assertTrue(search.getBinding().viewPager.getAdapter().getItemCount() > 0);
        assertEquals("times", search.getBinding().searchView.searchEditText.getText().toString());
        assertEquals("times", search.viewModel.getSearchRepository().getQuery());
    }
}
