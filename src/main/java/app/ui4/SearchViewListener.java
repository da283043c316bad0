/*
 * Search listener for MyLibraryFragment. It resets the search field after each result and rebuilds
 * the host activity's options menu.
 */
package app.ui4;

import androidx.appcompat.app.AppCompatActivity;

import app.actions2.IdleTimeoutActivity;
import app.listeners.ListenerBase;
import app.reader2.Article;

import com.evsanor.pressreader.android.search.SearchView;

public final class SearchViewListener extends ListenerBase{

    public final SearchView searchView;
    public final MyLibraryFragment parentFragment;

    public SearchViewListener(SearchView searchView, MyLibraryFragment parentFragment) {
        this.searchView = searchView;
        this.parentFragment = parentFragment;
    }

    @Override
    public void onSearchResult(Article article, boolean isQueryEmpty, boolean isDividerItem) {
        // Passes false as the second argument whatever the result flags are.
        searchView.setQuery(SearchView.defaultQueryText, false);
    }

    @Override
    public void refreshOptionsMenu() {
        // getActivity returns null once the fragment is detached, so the menu is only invalidated
        // while it is attached.
        AppCompatActivity activity = (IdleTimeoutActivity)parentFragment.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
