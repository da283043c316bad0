package app.tasks2

import feed.FeedView
import feeditem.FeedItem
import app.textview.TextViewDialog

/**
 * PopupRunnable's kind 2 and its default branch (kind 3), moved out unchanged: kind 2 binds another
 * version's feed.FeedView (no caller posts kind 2); kind 3 updates a comment count through
 * TextViewDialog.articleActions, a member of another version that this version's TextViewDialog
 * has no counterpart for (TextViewDialog posts it only with a viewer, which nothing sets). Kept out
 * of the build (README, left-out list).
 */
class PopupRunnableOtherBranches(
    val idx: Int,
    val callback: Any,
    val arg1: Any
) : Runnable {

    override fun run() {
        when (idx) {
            2 -> {
                (callback as FeedView).bind(arg1 as FeedItem)
            }
            else -> {
                val bridge = callback as TextViewDialog.JsBridge
                val envelope = arg1 as Map<*, *>
                val book = bridge.dialog.articleActions
                // count must be a decimal integer string; Integer.parseInt throws
                // NumberFormatException for null or non-numeric text.
                val articleId = envelope["artid"] as String?
                book.updateCount(Integer.parseInt(envelope["count"] as String?), articleId)
            }
        }
    }
}
