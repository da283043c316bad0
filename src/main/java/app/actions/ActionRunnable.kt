/*
 * Performs one UI action selected by an integer code, casting the stored target to the type that
 * branch needs, so a mismatched target throws ClassCastException.
 */
package app.actions

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import app.dialogs3.GiftedIssueCampaignFragment
import app.di4.AppContainer
import radio.RadioFragment
import app.registration.ui.RegistrationFragment
import app.textview.TextViewDialog
import oauth.OAuthDialog

/**
 * Runs one of several small actions, chosen by [kind], against [target].
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {

	override fun run() {
		// Kind 1 and every other unlisted code reach the else branch, which cancels an
		// OAuthDialog.
		when (kind) {
			0 -> {
				val bar = target as ContentLoadingProgressBar
				// The delayed show of the bar.
				bar.visibility = View.VISIBLE
			}
			2 -> (target as RegistrationFragment).dismissCancelled()
			3 -> (target as GiftedIssueCampaignFragment).progressView.visibility = View.GONE
			4 -> (target as RadioFragment).finishCancelled()
			5 -> {
				val bridge = target as TextViewDialog.JsBridge
				// Shares through the container's article sharer, passing the bridge dialog's
				// activity and service with a null third argument.
				val sharer = AppContainer.get().articleSharer
				val dialog = bridge.dialog
				sharer.share(dialog.activity, dialog.service, null)
			}
			else -> (target as OAuthDialog).cancel()
		}
	}
}
