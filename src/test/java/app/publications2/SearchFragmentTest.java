package app.publications2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.access.Resource;
import app.catalog8.PublicationRepository;
import app.di4.AppContainer;
import app.nav.AppNavigator;
import app.search.ui.SearchHistoryRecorder;
import com.evsanor.pressreader.android.MainActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.publications.adapter.SortOptionsViewHolder;
import com.evsanor.pressreader.android.publications.adapter.SortSelectionListener;
import com.evsanor.pressreader.android.publications.adapter.SortSpinnerAdapter;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import search.SearchQuery;

/**
 * Job "Search": the router's openSearchWithQuery from the started MainActivity shows the search pager for the query;
 * once the view model has bound its sources (after the background books check) the tabs are set up and the query
 * is in the search field, whose listener hands it to the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @After
    public void signOut() {
        AppContainer.instance().serviceManager().removeService("sf20", true);
        AppContainer.instance().getSearchIndex().getDatabase().delete("full_text_search_history",
                "history_text=?", new String[] {"sf20 times"});
    }

    /** Opens the search screen for the query and waits until the view model has bound its sources (tabs set up). */
    private static SearchFragment openSearch(String query) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppNavigator.Companion.from(activity).openSearchWithQuery(activity.getMainRouter(), false, query);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.findLastMainFragment();
        assertTrue(String.valueOf(shown), shown instanceof SearchFragment);
        SearchFragment search = (SearchFragment) shown;
        // bindSources runs after the books check (io), its last step on the computation scheduler.
        for (int i = 0; i < 100 && search.getBinding().viewPager.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return search;
    }

    @Test
    public void routerOpensSearchWithQuery() throws InterruptedException {
        SearchFragment search = openSearch("times");
        assertEquals("times", search.requireArguments().getString("initial_query"));
        assertNotNull(search.getBinding().viewPager.getAdapter());
        assertTrue(search.getBinding().viewPager.getAdapter().getItemCount() > 0);
        assertEquals("times", search.getBinding().searchView.searchEditText.getText().toString());
        assertEquals("times", search.viewModel.getSearchRepository().getQuery());
    }

    /** With a current service, the typed query runs the publications search: the screen's publication results are
     *  those of a search for that text. */
    @Test
    public void queryRunsPublicationsSearch() throws InterruptedException {
        Service.create("sf20", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        SearchFragment search = openSearch("times");
        Resource<PublicationsSearchResult> result = awaitPublications(search, null);
        assertTrue(String.valueOf(result), result instanceof Resource.Success);
        assertEquals("times", result.getData().getFilter().searchText);
    }

    /** A new order picked in the publications sort spinner runs the search for the same text again in that order. */
    @Test
    public void sortSpinnerReordersPublicationsSearch() throws InterruptedException {
        Service.create("sf20", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act");
        SearchFragment search = openSearch("times");
        Resource<PublicationsSearchResult> first = awaitPublications(search, null);
        List<SortOptionsViewHolder.SortOption> options = new ArrayList<>();
        options.add(new SortOptionsViewHolder.SortOption("A-Z", PublicationRepository.SortOrder.Alphabet));
        SortSpinnerAdapter spinner = new SortSpinnerAdapter(0, 0, search.requireContext(), options, new Ref.IntRef());
        new SortSelectionListener(spinner, new Ref.IntRef(), new WeakReference<>(search.viewModel))
                .onItemSelected(null, new View(search.requireContext()), 0, 0);
        Resource<PublicationsSearchResult> sorted = awaitPublications(search, first);
        assertTrue(String.valueOf(sorted), sorted != first && sorted instanceof Resource.Success);
        assertEquals("times", sorted.getData().getFilter().searchText);
        assertEquals(NewspaperFilter.SortOption.Title, sorted.getData().getFilter().sort);
    }

    /** Waits for a successful publications result other than previous (the query stream waits 300 ms for typing to
     *  pause; the catalog is read on the io scheduler). */
    private static Resource<PublicationsSearchResult> awaitPublications(SearchFragment search,
            Resource<PublicationsSearchResult> previous) throws InterruptedException {
        Resource<PublicationsSearchResult> result = previous;
        for (int i = 0; i < 100 && (result == previous || !(result instanceof Resource.Success)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            result = search.viewModel.getPublicationResults().getValue();
        }
        return result;
    }

    /** Opened without a query, the screen's suggestions list shows the recent searches. */
    @Test
    public void recentSearchesAreSuggested() throws InterruptedException {
        new SearchHistoryRecorder().record(new SearchQuery("sf20 times"));
        SearchFragment search = openSearch("");
        RecyclerView suggestions = search.getBinding().suggestionsView.itemsRecycler;
        for (int i = 0; i < 100 && (suggestions.getAdapter() == null || suggestions.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(suggestions.getAdapter());
        assertTrue(suggestions.getAdapter().getItemCount() > 0);
    }
}
