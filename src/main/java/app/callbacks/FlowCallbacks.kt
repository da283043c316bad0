package app.callbacks

import app.reader2.Article
import comments.Comment
import feedui.HomeFeedCallbacks
import homefeed.HomeFeedModule

/**
 * The smart flow's callbacks: the feed card callbacks plus the flow's own requests (a comment
 * picked in a card, editing or adding interests, editing publications). Every one does nothing
 * unless the screen that hosts the flow overrides it.
 */
abstract class FlowCallbacks : HomeFeedCallbacks, HomeFeedModule, listeners.CommentListener {
    override fun onCommentSelected(article: Article?, comment: Comment) {}

    open fun onEditInterests() {}

    /** The feed's edit-interests menu entry (HomeFeedFragment) is the flow's edit-interests request. */
    override fun openInterestsPage() = onEditInterests()

    open fun onEditPublications() {}

    open fun onAddInterests(isEditMode: Boolean) {}
}
