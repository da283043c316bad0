package app.search.ui;

import static org.junit.Assert.assertEquals;

import app.di4.AppContainer;
import app.remote.SearchApi;
import com.evsanor.pressreader.android.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import search.SearchQuery;

/** Job "Search history": a recorded query is stored once (quotes kept) and offered back as a suggestion for its prefix. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryRecorderTest {

    /** The app database outlives the test: the queries it recorded go again. */
    @After
    public void forget() {
        AppContainer.instance().getSearchIndex().getDatabase().delete("full_text_search_history",
                "history_text IN (?, ?)", new String[] {"l'equipe", "times"});
    }

    @Test
    public void recordedQueriesAreSuggested() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SearchHistoryRecorder recorder = new SearchHistoryRecorder();
        recorder.record(new SearchQuery("l'equipe"));
        recorder.record(new SearchQuery("l'equipe"));
        recorder.record(new SearchQuery("times"));
        List<SearchApi.SearchTerm> terms = AppContainer.instance().getSearchIndex().suggest("l");
        assertEquals(1, terms.size());
        assertEquals("l'equipe", terms.get(0).term);
    }
}
