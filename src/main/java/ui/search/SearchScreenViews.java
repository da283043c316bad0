/*
 * Holds the search screen's views, a loading status view, a publications list and a search view,
 * plus the coordinator layout that getRoot returns as root.
 */
package ui.search;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evsanor.pressreader.android.publications.view.PublicationsListView;
import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.pressreader.android.view.SearchView;

public final class SearchScreenViews implements androidx.viewbinding.ViewBinding {
    public final PublicationsListView publicationsListView;
    public final SearchView searchView;
    public final LoadingStatusView loadingStatusView;
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Only stores the four references; it performs no inflation or lookup, and arguments follow
     * this order, root first.
     */
    public SearchScreenViews(CoordinatorLayout coordinatorLayout, LoadingStatusView loadingStatusView, PublicationsListView publicationsListView, SearchView searchView) {
        this.coordinatorLayout = coordinatorLayout;
        this.loadingStatusView = loadingStatusView;
        this.publicationsListView = publicationsListView;
        this.searchView = searchView;
    }

    @Override
    public final View getRoot() {
        return coordinatorLayout;
    }
}
