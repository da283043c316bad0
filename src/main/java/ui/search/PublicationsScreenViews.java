/*
 * Holds the publication screen's views for direct access: the constructor only stores the six
 * references it is given, and getRoot returns the coordinator layout as the root.
 */
package ui.search;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches;
import com.evsanor.pressreader.android.view.SearchView;

public final class PublicationsScreenViews implements androidx.viewbinding.ViewBinding {
    public final FrameLayoutInterceptingTouches frameLayout;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final SearchView searchView;
    public final SearchSuggestionsView searchSuggestionsView;
    public final CoordinatorLayout coordinatorLayout;

    /**
     * Parameter order differs from field order; arguments must follow this signature, with the
     * coordinator layout first.
     */
    public PublicationsScreenViews(CoordinatorLayout coordinatorLayout, FrameLayoutInterceptingTouches frameLayout, TabLayout tabLayout, SearchView searchView, SearchSuggestionsView searchSuggestionsView, ViewPager2 viewPager) {
        this.coordinatorLayout = coordinatorLayout;
        this.frameLayout = frameLayout;
        this.tabLayout = tabLayout;
        this.searchView = searchView;
        this.searchSuggestionsView = searchSuggestionsView;
        this.viewPager = viewPager;
    }

    /**
     * As ViewBinding requires, returns the outermost view, here the coordinator layout.
     */
    @Override
    public final View getRoot() {
        return coordinatorLayout;
    }
}
