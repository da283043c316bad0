/*
 * Default query listener installed by setUpViews. Each reported text change is stored in the
 * static SearchView.defaultQueryText, and each non-empty submit is recorded as a SearchQuery in
 * the view's history recorder when one exists.
 */
package com.evsanor.pressreader.android.search;

import android.text.TextUtils;

import search.SearchQuery;

public final class SearchViewQueryListener extends SearchView.QueryTextListener {
    public final SearchView searchView;

    public SearchViewQueryListener(SearchView searchView) {
        super();

        this.searchView = searchView;
    }

    @Override
    public final void onQueryTextChange(String s) {
        SearchView.defaultQueryText = s;
    }

    @Override
    public final void onQueryTextSubmit(String s) {
        SearchView view = this.searchView;

        if (!TextUtils.isEmpty(s) && view.searchController != null) {
            view.searchController.record(new SearchQuery(s));
        }
    }
}
