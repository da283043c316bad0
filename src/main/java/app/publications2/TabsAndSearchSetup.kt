/*
 * Builds the search screen once the observed flag arrives, and does nothing when that flag is
 * null. With a parent router and a hosting activity, it creates the pager adapter, passing the
 * flag as showArticles. It then restores the saved tab and links the tab layout to the pager.
 * After that it wires the suggestions list, the search field and the close button, and finally
 * applies any initial query from the arguments.
 */
package app.publications2

import android.widget.ImageView
import app.book.ViewClickListener
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding
import app.tabs.SearchTabConfiguration
import strings.hasText
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.hc.R
import app.nav.FragmentHost as NavigationActivity
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter

class TabsAndSearchSetup(private val fragment: SearchFragment, private val binding: FragmentSearchBinding) : (Boolean?) -> Unit {
    override fun invoke(refreshOnEachTabSwitch: Boolean?) {
        refreshOnEachTabSwitch ?: return
        val viewModel = fragment.viewModel

        fragment.findParentRouter()?.let { routerFragment ->
            fragment.binding.viewPager.apply {
                (fragment.activity as NavigationActivity?)?.let { activity ->
                    val adapter =
                        SearchPagerAdapter(
                            activity,
                            routerFragment,
                            fragment.viewLifecycleOwner,
                            viewModel,
                            fragment,
                            viewModel.isGuestMode,
                            viewModel.isGuestMode,
                            showInterests = viewModel.isLibraryEnabled,
                            showArticles = refreshOnEachTabSwitch,
                            fragment.appConfig,
                            viewModel.booksRepository
                        )
                    // Keeping every section offscreen means switching tabs does not rebuild pages.
                    offscreenPageLimit = adapter.sections.size
                    setAdapter(adapter)
                    val tabIndex = fragment.getTabIndex(viewModel.newspaperSelection.value)
                    // Only an in-range index above zero moves the pager, so with 3 sections only 1
                    // or 2 change the current page.
                    if (tabIndex != null && tabIndex > 0 && tabIndex < adapter.sections.size) {
                        setCurrentItem(tabIndex)
                    }
                    registerOnPageChangeCallback(TabPageChangeListener(fragment, adapter))

                    fragment.binding.searchResultsTabLayout.apply {
                        // The mediator configures each tab through SearchTabConfiguration and
                        // keeps the tabs in step with the pager once it is attached.
                        TabLayoutMediator(this, fragment.binding.viewPager, SearchTabConfiguration(adapter))
                            .attach()
                        addOnTabSelectedListener(
                            fragment.tabSelectedListener
                        )
                    }
                }
            }
        }

        //search
        binding.suggestionsView.apply {
            clickedListener = SearchSuggestionListener(fragment)
        }
        binding.searchView.apply {
            // The hint mentions interests only when the library is enabled, which matches the
            // showInterests value given to the adapter.
            if (viewModel.isLibraryEnabled) {
                setHint(R.string.publications_stories_interests)
            } else {
                setHint(R.string.publications_stories)
            }
            // Shows the repository's stored query in the field.
            setText(viewModel.searchRepository.query)
            findViewById<ImageView>(R.id.search_mag_icon)?.setImageResource(
                R.drawable.ic_arrow_back_black_24dp
            )
            setListener(SearchCallbacks(fragment))
            setShowBackIcon(true)
            setForceShowBackIcon(true)
            setMagIconClickListener(BackPressedAction(fragment))
        }

        // The close button resets the view model through this action, and focus then goes to the
        // search field.
        val resetAction = ResetViewModelAction(fragment)
        binding.searchView.apply {
            searchClose.setOnClickListener(ViewClickListener(2, this, resetAction))
            requestSearchFocus()
        }

        // A missing initial_query is skipped, while a query with text replaces the repository
        // query set above.
        val initialQuery = fragment.argumentsOrEmpty.getString("initial_query") ?: ""
        if (hasText(initialQuery)) {
            fragment.binding.searchView.setText(initialQuery)
        }
    }
}
