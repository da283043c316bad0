package app.nav

import android.text.Html
import android.view.View

import com.evsanor.pressreader.android.core.RouterFragment

import app.di4.AppContainer

import app.feed2.ViewHolder

import app.reader2.Article

import app.search.ui.HistoryItem
import app.search.ui.HistoryItem2

import feedui.HomeFeedCallbacks
import app.nav.AppNavigator as Navigator

/**
 * Click listener shared by several screens; [action] selects the handler and
 * how [target] and [argument] are interpreted.
 */
internal class ActionClickListener(private val action: Int,
                                   private val target: Any,
                                   private val argument: Any
) : View.OnClickListener {
    /**
     * Each branch casts target and argument to the types its action code expects; a mismatched
     * pair throws ClassCastException at click time.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> (target as MainNavigationTabs).router.showAuthorizationDialog(argument as RouterFragment, null)
            1 -> (target as HomeFeedCallbacks).onItemClick(argument as Article)
            // Kind 2 (another version's) is in ActionClickListenerOtherBranches, out of the build.
            else -> {
                // Any action code other than 0, 1 or 2 is treated as a search-history click.
                val holder = target as HistoryItem2
                val item = argument as HistoryItem
                val searchView = holder.owner.searchView
                // The search is logged before the query is submitted, with "history" as its
                // source.
                AppContainer.instance().analytics.logSearch(Navigator.from(searchView.context), "history", item.query)
                // Passing true submits the query, not just filling the field.
                searchView.setQuery(item.query, true)
            }
        }
    }
}
