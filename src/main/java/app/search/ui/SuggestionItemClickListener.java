package app.search.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.search.SearchView;

/**
 * Item click on the search suggestion drop down. Each row sets its own click handler in bindView,
 * so a click delivered through the list (e.g. from the keyboard) is passed on to the row.
 */
public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchView searchView;

    public SuggestionItemClickListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            view.performClick();
        }
    }
}
