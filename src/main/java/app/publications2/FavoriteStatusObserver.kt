/*
 * Updates the follow button from a FavoriteStatus. The label switches between following and
 * follow, and the text color depends on the secondary-color flag and the favorite state. When the
 * status asks for a notification, a long snackbar names the newspaper.
 */
package app.publications2

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import android.widget.TextView

class FavoriteStatusObserver(
    private val fragment: PublicationDetailsFragment,
    private val useSecondaryColor: Boolean
) : Function1<FavoriteStatus, Unit> {

    override fun invoke(status: FavoriteStatus) {
        // Without a follow button nothing happens, not even the snackbar.
        val button = fragment.followButton ?: return
        button.text = when {
            status.isFavorite -> button.resources?.getString(R.string.following)
            else -> button.resources?.getString(R.string.follow)
        }
        button.setTextColor(
            button.resources.getColor(
                when {
                    // The secondary-color flag wins over favorite state, so a followed item with
                    // the flag set still gets colorOnSecondary rather than white.
                    useSecondaryColor -> R.color.colorOnSecondary
                    status.isFavorite -> R.color.white
                    else -> R.color.pressreader_main_green
                }
            )
        )
        if (status.showNotification) {
            val string = if (status.isFavorite) {
                R.string.you_are_following
            } else {
                R.string.you_are_no_longer_following
            }
            val message = fragment.resources.getString(string)
            val snackbar = Snackbar.make(
                button,
                String.format(message, status.newspaperTitle),
                Snackbar.LENGTH_LONG
            )
            snackbar.view.findViewById<TextView>(R.id.snackbar_text).setMaxLines(
                5
            )
            // Anchored to the subscribe container only while it is visible, so the snackbar
            // appears above it instead of covering it.
            if (fragment.subscribeContainer?.visibility == View.VISIBLE) {
                snackbar.setAnchorView(fragment.subscribeContainer)
            }
            snackbar.show()
        }
    }
}
