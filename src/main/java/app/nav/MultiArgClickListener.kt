package app.nav

import android.view.View

import com.evsanor.pressreader.android.core.RouterFragment

import app.feed.cards.OwnerViewHolder

import feedui.HomeFeedCallbacks

import comments.CommentTarget
import app.pagesets.IssueGroup

internal class MultiArgClickListener(
    val owner: Any,
    val left: Any,
    val right: Any,
    val action: Int,
) : View.OnClickListener {
    /**
     * Action 0 opens bookmarks; every other code is handled as a feed item click.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> (owner as MainNavigationTabs).openBookmarks(left as RouterFragment, right as RouterFragment)
            else -> {
                // The page set passed as right, with the holder's service, gets its actions shown
                // at the clicked view.
                val holder = owner as OwnerViewHolder
                (left as HomeFeedCallbacks).onViewAction(IssueGroup(right as CommentTarget, holder.service), view)
            }
        }
    }
}
