/*
 * Shows or hides the follow button; the hidden state uses INVISIBLE, so the button keeps its
 * layout space.
 */
package app.publications2

import android.view.View

class VisibilityObserver(private val fragment: PublicationDetailsFragment) :
    ((Boolean) -> Unit) {

    override fun invoke(isVisible: Boolean) {
        fragment.followButton?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }
}
