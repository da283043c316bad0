package app.actions

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import catalog.CatalogUpdater
import app.feed2.HomeFeedAdapter
import app.reader.BookReaderFragment
import app.registration.ui.RegistrationFragment
import app.textview.TextViewDialog
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.VideoView

/**
 * Runs one of several small actions, chosen by [kind], against [target].
 */
class CallbackRunnable(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {

	/**
	 * Each kind casts target to its own type, so a mismatched target throws ClassCastException.
	 */
	override fun run() {
		when (kind) {
			0 -> {
				val progressBar = target as ContentLoadingProgressBar
				// Cancels any pending hide, then shows the bar after its 500 ms delay; repeated
				// calls post the show once.
				progressBar.show()
			}
			2 -> {
				val view = target as NewspaperView
				// Skipped while finishing or when no issue is loaded.
				if (!view.isFinishing && view.currentIssue != null) {
					val slider = view.pageSlider
					if (slider != null) {
						val controller = slider.pageSliderController
						// A slider is refilled only when it has a document: setDocument rebuilds its
						// pages. The secondary slider is only checked when the primary exists.
						if (controller.document != null) {
							slider.setDocument(controller.document)
						}
						val secondSlider = view.secondaryPageSlider
						if (secondSlider != null) {
							val secondController = secondSlider.pageSliderController
							if (secondController.document != null) {
								secondSlider.setDocument(secondController.document)
							}
						}
					}
				}
			}
			3 -> {
				val fragment = target as RegistrationFragment
				val message = fragment.getString(R.string.authorization_text, "newsportal.example")
				fragment.showAlert("", message, null)
			}
			5 -> (target as CatalogUpdater).scheduleLoad()
			6 -> (target as BookReaderFragment).showControls(false, false)
			7 -> {
				val adapter = target as HomeFeedAdapter
				// Assumes the item was already appended. An empty list gives position -1.
				val position = adapter.items.size - 1
				adapter.notifyItemInserted(position)
			}
			8 -> (target as TextViewDialog.JsBridge).dialog.progressDialog.hide()
			else -> (target as VideoView).mControlPanel.visibility = View.GONE
		}
	}
}
