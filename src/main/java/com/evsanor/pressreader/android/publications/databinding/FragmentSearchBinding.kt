/*
 * Binds the search screen's layout. inflate builds it, and bind looks up the five child views by
 * id and keeps them in fields that Java callers read directly.
 */
package com.evsanor.pressreader.android.publications.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView
import com.evsanor.pressreader.android.view.FrameLayoutInterceptingTouches
import com.evsanor.pressreader.android.view.SearchView
import com.google.android.material.tabs.TabLayout

/** View binding of layout/fragment_search: the search field, the result tabs and pager, the suggestions. */
class FragmentSearchBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val searchResultsContainer: FrameLayoutInterceptingTouches,
    @JvmField val searchResultsTabLayout: TabLayout,
    @JvmField val searchView: SearchView,
    @JvmField val suggestionsView: SearchSuggestionsView,
    @JvmField val viewPager: ViewPager2
) : ViewBinding {

    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentSearchBinding {
            val root = inflater.inflate(R.layout.fragment_search, parent, false)
            // With attachToParent true but a null parent, nothing is added and the view comes back
            // unattached, with no exception.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The findViewById results go straight into non-null Kotlin parameters, so a missing id
         * fails at construction. A top view that is not a CoordinatorLayout throws
         * ClassCastException.
         */
        @JvmStatic
        fun bind(view: View): FragmentSearchBinding = FragmentSearchBinding(
            view as CoordinatorLayout,
            view.findViewById(R.id.search_results_container),
            view.findViewById(R.id.search_results_tab_layout),
            view.findViewById(R.id.search_view),
            view.findViewById(R.id.suggestions_view),
            view.findViewById(R.id.view_pager)
        )
    }
}
