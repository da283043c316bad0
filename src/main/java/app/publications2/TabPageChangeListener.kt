/*
 * Keeps the search view model in step with the pager. On each page selection it looks up that
 * page's section, flushes the pending search when moving onto Articles, and posts the section as
 * the newspaper selection.
 */
package app.publications2

import androidx.viewpager2.widget.ViewPager2
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter.SearchPagerSection
import java.lang.ref.WeakReference

class TabPageChangeListener(fragment: SearchFragment, private val adapter: SearchPagerAdapter) : ViewPager2.OnPageChangeCallback() {
    /**
     * Held weakly so the listener does not keep the view model alive; once it is collected, the
     * calls are skipped.
     */
    private val viewModelRef = WeakReference(fragment.viewModel)
    /**
     * Starts as All, so selecting Articles first still counts as a change and flushes.
     */
    private var selectedDestination = SearchPagerSection.All

    override fun onPageSelected(index: Int) {
        // The page index is mapped to its section in the order of the adapter's sections.
        val destination = adapter.sections.toList()[index]
        if (destination != selectedDestination) {
            if (destination == SearchPagerSection.Articles) {
                viewModelRef
                    .get()
                    ?.flushPendingSearch()
            }
        }
        selectedDestination = destination
        viewModelRef
            .get()
            ?.newspaperSelection
            ?.postValue(destination)
    }
}
