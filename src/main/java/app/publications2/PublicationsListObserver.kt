/*
 * Rebuilds the publication details pager when the latest-issues resource changes, but only once
 * the view exists and loading has finished. The observed argument is not read: every decision uses
 * the view model's current latestIssues value. When there are issues, it installs a new pager
 * adapter, shows or hides the tabs by page count, binds the newspapers to the issue date view and
 * may switch to the stored issue date. It then either shows a nothing-found message for an empty
 * success, or updates the loading status and shows the more or calendar button.
 */
package app.publications2

import android.view.View
import app.access.Resource
import app.books3.DispatchClickListener
import app.publications5.PublicationDetailsPagerAdapter
import app.ui2.updateLoadingStatus
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.hc.R
import app.nav.FragmentHost as NavigationActivity
import com.evsanor.pressreader.android.publications.model.HubItem

class PublicationsListObserver(private val fragment: PublicationDetailsFragment) : (Resource<out List<CatalogIssue>>?) -> Unit {
    override fun invoke(result: Resource<out List<CatalogIssue>>?) {
        // Nothing is touched while the view is gone or the issues are still loading.
        if (fragment.view != null && fragment.viewModel.latestIssues.value !is Resource.Loading) {
            val latestIssues = fragment.viewModel.latestIssues.value?.data
            val newspapers = latestIssues?.map { HubItem.Newspaper(it) } ?: emptyList()
            if (latestIssues?.isNotEmpty() == true) {
                // The two flags tell the adapter whether regional editions and supplements are
                // non-empty at this moment.
                val adapter = PublicationDetailsPagerAdapter(fragment.activity as NavigationActivity, fragment.viewLifecycleOwner, fragment.viewModel,
                        fragment.viewModel.regionalEditions.value?.isNotEmpty() == true,
                        !fragment.viewModel.supplements.value.isNullOrEmpty())

                fragment.viewPager?.adapter = adapter

                fragment.tabLayout?.apply {
                    // Tabs are shown only with two or more pages, so a single page hides them.
                    val needToShowTabs = adapter.pageTypes.size > 1
                    // fade the tabs in when they first become visible
                    if (visibility == View.GONE && needToShowTabs) {
                        alpha = 0f
                        animate().alpha(1f).setDuration(300L).setListener(null)
                        visibility = View.VISIBLE
                    } else {
                        visibility = if (needToShowTabs) View.VISIBLE else View.GONE
                    }
                    setupWithViewPager(fragment.viewPager)
                }

                adapter.newspapers = newspapers
                adapter.issueDateView?.bindPublications(newspapers, adapter.lifecycleOwner, adapter.viewModel, true)

                fragment.viewModel.lastIssueDate?.apply {
                    // When the stored last issue date is earlier than the current newspaper's
                    // issue date, the fragment switches to that stored date.
                    if (before(fragment.viewModel.newspaper.value?.issueDate)) {
                        fragment.onDateSelected(this@apply)
                    }
                }
                fragment.viewPager?.addOnPageChangeListener(PageChangeListener(fragment))
            }

            // An empty successful result shows the nothing-found message in place of the loading
            // status and buttons.
            if (fragment.viewModel.latestIssues.value is Resource.Success && fragment.viewModel.latestIssues.value?.data?.isEmpty() == true) {
                val message = fragment.getString(R.string.local_store_nothing_found)
                fragment.loadingStatusView?.showMessage(message, false)
            } else {
                fragment.viewModel.latestIssues.value?.apply {
                    updateLoadingStatus(fragment.loadingStatusView, null)
                }
                // A ready fragment gets the more button, otherwise the calendar button.
                // Ready: the menu holds more than the date item, which the calendar button opens directly.
                if (fragment.menuItems.size > 1) {
                    fragment.moreButton?.apply {
                        setOnClickListener(DispatchClickListener(4, fragment, this))
                        visibility = View.VISIBLE
                    }
                } else {
                    fragment.calendarButton?.apply {
                        setOnClickListener { fragment.showDateMenu(it) }
                        visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
