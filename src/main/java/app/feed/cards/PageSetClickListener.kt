/*
 * A click handler that wraps the page set and the holder's service in an IssueGroup and passes it,
 * with the holder's context menu view, to the listener's onViewAction.
 */
package app.feed.cards

import android.view.View
import comments.CommentTarget
import app.pagesets.IssueGroup
import feedui.HomeFeedCallbacks

class PageSetClickListener(val listener:HomeFeedCallbacks, val pageSet:CommentTarget, val holder:PageSetCardViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onViewAction(
                IssueGroup(pageSet, holder.service),
                holder.contextMenuView)
    }
}
