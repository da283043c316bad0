/*
 * Dispatches view clicks by actionId, casting target to the type each branch expects. Only branch
 * 0 reads the clicked view v. Ids 1, 4 and any id not listed match no branch and do nothing.
 */
package app.authorization

import android.view.View
import app.dialogs2.BookmarkEditDialog
import app.feed.cards.CampaignGiftHolder
import app.nav.AppNavigator
import app.publications2.PublicationsListFragment
import app.remote.CommonUtils
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.search.SearchView

/**
 * Same dispatch scheme. Unlisted ids land in the pressreader.view SearchView branch (moved with
 * kinds 1 and 4 to ViewClickListener2OtherBranches).
 */
class ViewClickListener2(val actionId: Int,
                         val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                val fragment = target as AuthorizationFragment
                // The keyboard is hidden through the clicked view before the dialog is cancelled,
                // so it does not stay on screen after the dialog closes.
                CommonUtils.hideKeyboard(v)
                fragment.dismissCancelled()
            }
            2 -> {
                val toolbar = target as PageViewToolbar
                AppNavigator.findActivity(toolbar.context).onBackPressed()
            }
            3 -> {
                val slider = target as PageSliderView
                AppNavigator.findActivity(slider.context).onBackPressed()
            }
            5 -> {
                val viewModel = (target as PublicationsListFragment).viewModel
                // Sending the current query again re-runs the search and refreshes the list with
                // the same text.
                viewModel.onSearchQueryChanged(viewModel.currentQuery)
            }
            6 -> {
                // The dialog's back button: hideKeyboard() returns to the label list.
                (target as BookmarkEditDialog).hideKeyboard()
            }
            7 -> {
                (target as CampaignGiftHolder).hide()
            }
            8 -> {
                val searchView = target as SearchView
                searchView.collapse(true, true)
            }
        }
    }

}
