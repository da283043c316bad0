/*
 * Sends flow callbacks to a home fragment: a comment selection opens its comments popup, and the
 * edit and add actions open a destination screen keyed by a mode string.
 */
package app.flow2

import app.reader2.Article
import app.callbacks.FlowCallbacks
import comments.Comment

class HomeCallbacks(private val `object`: HomeFragment) : FlowCallbacks() {
    override fun onCommentSelected(article: Article?, comment: Comment) {
        `object`.smartFlow.showCommentsPopup(article, comment)
    }

    override fun onEditInterests() {
        `object`.openDestination("MODE_EDIT_INTERESTS")
    }

    override fun onEditPublications() {
        `object`.openDestination("MODE_EDIT_PUBLICATIONS")
    }

    override fun onAddInterests(isEditMode: Boolean) {
        // Outside edit mode the key is null, so no mode is put in the bundle.
        val screenKey =
            if (isEditMode) "MODE_ADD_INTERESTS" else null
        `object`.openDestination(
            screenKey
        )
    }
}
