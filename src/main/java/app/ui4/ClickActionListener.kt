/*
 * One click listener serves three cases chosen by kind, and it casts owner, item and context to
 * different types in each case. Kind 0 shows or hides the library filter panel, kind 1 forwards a
 * section click to the feed callbacks, and any other value opens the subscription screen for an
 * issue. Callers must pass values whose types match the kind they give, or the casts fail.
 */
package app.ui4

import android.view.View
import app.feed.cards.SectionHeaderViewHolder as FilterOptionView
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import app.access.IssueSettings as Newspaper
import device.DeviceUtils
import feedui.HomeFeedCallbacks as FilterController
import dates.DateFormats
import app.nav.AppNavigator as AppRouter
import app.nav.FragmentHost as RouterActivity
import hub.items.SearchSectionItem as SearchFilters
import services.ServiceLocator

class ClickActionListener(val owner: Any, val item: Any, val context: Any, val kind: Int) : 
        View.OnClickListener {

    override
    fun onClick(v: View?) {
        when (kind) {
            0 -> (owner as MyLibraryFragment).run {
                val myLibraryView = item as View
                val mFilterPanel = this@ClickActionListener.context as DownloadedFilterPanelView

                // The panel is left untouched while a collection id is set or the library view is
                // in edit mode.
                if (!hasCollectionId() && !myLibraryView.isInEditMode) {
                    // On large screens this always asks for a visible panel; elsewhere it flips
                    // the state, so a visible panel is hidden and a hidden or gone one is shown.
                    setFilterPanelVisible(DeviceUtils.isLargeScreen() || mFilterPanel.visibility != View.VISIBLE)
                }
            }

            1 -> (owner as FilterController).onSectionClick(item as SearchFilters.SearchSectionType, (context as FilterOptionView).section)

            else -> (owner as RouterActivity).run {
                val newspaper = item as Newspaper
                val issueCid = this@ClickActionListener.context as String
                val fi = ServiceLocator.getInstance().getRouter()
                val f = mainFragment
                val title = newspaper.title
                val cid = newspaper.cid
                val issueDate = newspaper.issueDate
                // A null issue date becomes null here and then an empty string in the bundle.
                val date = if (issueDate != null) DateFormats.issueDateFormat.format(issueDate) else null
                fi.openSubscriptionScreen(f, AppRouter.createIssueBundle(title, cid, date ?: "", false, issueCid), -1)
            }

        }
    }
}
