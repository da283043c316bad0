/*
 * Submits the search view's query on every editor action from the field, whatever its action id or
 * key event, and returns true so the field treats the action as handled.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.evsanor.pressreader.android.search.SearchView;

/**
 * The keyboard's search/enter action on the search field submits the query.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchView searchView;

    public SearchEditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        searchView.submitQuery();
        return true;
    }
}
