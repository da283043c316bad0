/*
 * Looks up the publications search layout's loading status view, publications list and search
 * field once and keeps them in final fields. inflate builds the layout and passes it to bind,
 * which finds the three views by id and fails at once if any is missing. The constructor only
 * stores what it is given, and getRoot and getPublicationsListView return the stored views.
 */
package com.evsanor.pressreader.android.publications.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.publications.view.PublicationsListView;
import com.evsanor.pressreader.android.view.LoadingStatusView;
import com.evsanor.pressreader.android.view.SearchView;

/**
 * View binding of layout fragment_publications_search.
 */
public final class FragmentPublicationsSearchBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final LoadingStatusView searchLoadingStatusView;
    @NonNull
    public final PublicationsListView searchPublicationsView;
    @NonNull
    public final SearchView searchView;

    public FragmentPublicationsSearchBinding(@NonNull CoordinatorLayout rootView,
            @NonNull LoadingStatusView searchLoadingStatusView,
            @NonNull PublicationsListView searchPublicationsView, @NonNull SearchView searchView) {
        this.rootView = rootView;
        this.searchLoadingStatusView = searchLoadingStatusView;
        this.searchPublicationsView = searchPublicationsView;
        this.searchView = searchView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /** The publications list of the layout, under the name the fragment uses. */
    @NonNull
    public PublicationsListView getPublicationsListView() {
        return searchPublicationsView;
    }

    @NonNull
    public static FragmentPublicationsSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // This inflates detached, with no parent for the layout params to be generated from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPublicationsSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and added by hand afterwards, so root is the
        // layout's own top view, which bind then casts. If attachToParent is true and parent is
        // null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_publications_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPublicationsSearchBinding bind(@NonNull View rootView) {
        LoadingStatusView loadingStatusView = rootView.findViewById(R.id.search_loading_status_view);
        PublicationsListView publicationsListView = rootView.findViewById(R.id.search_publications_view);
        SearchView searchView = rootView.findViewById(R.id.search_search);
        // All three views are required, so a missing id throws here instead of leaving a null
        // field to fail later.
        if (loadingStatusView == null || publicationsListView == null || searchView == null) {
            throw new NullPointerException("Missing required view in fragment_publications_search");
        }
        // The cast throws ClassCastException if the layout's top view is not a CoordinatorLayout.
        return new FragmentPublicationsSearchBinding((CoordinatorLayout) rootView, loadingStatusView,
                publicationsListView, searchView);
    }
}
