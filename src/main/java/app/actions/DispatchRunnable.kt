/*
 * Runs one UI action picked by an integer code, casting the target to that branch's type, so a
 * mismatched target throws ClassCastException. The actions hide views, navigate a book reader,
 * rebuild hub items or force a relayout.
 */
package app.actions

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import app.dialogs3.GiftedIssueCampaignFragment
import app.feed.cards.SimilarArticlePreviewHolder
import app.publications.hub.PublicationsHubViewModel
import radio.RadioFragment
import app.reader.BookReaderFragment
import app.reader.IgnoreResultHandler2
import app.textview.TextViewDialog
import com.evsanor.pressreader.android.NewspaperView

/**
 * Runs one of several small actions, chosen by [kind], against [target].
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any) : Runnable {

	override fun run() {
		// Any kind without a branch here reaches the else case and dismisses a TextViewDialog.
		when (kind) {
			0 -> {
				val bar = target as ContentLoadingProgressBar
				// The delayed hide of the bar.
				bar.visibility = View.GONE
			}
			// Kinds 1 to 5 (library internals): DispatchRunnableLibraryBranches.kt, out of the build.
			6 -> (target as NewspaperView).applyPendingRefresh()
			7 -> (target as GiftedIssueCampaignFragment).progressView.visibility = View.GONE
			8 -> {
				val fragment = target as BookReaderFragment
				// With an alternate reader, navigation goes through navigate with code 3.
				// Otherwise the navigator moves forward and its result is ignored, and nothing
				// happens when the navigator is null.
				if (fragment.alternateReader != null) {
					BookReaderFragment.navigate(fragment, 3)
				} else {
					fragment.navigator?.goForward(IgnoreResultHandler2)
				}
			}
			9 -> (target as PublicationsHubViewModel).buildHubItems()
			10 -> (target as RadioFragment).launchTtsInstall(10001)
			11 -> {
				// The title is used without a null check, while the other three views are skipped
				// when null.
				val holder = target as SimilarArticlePreviewHolder
				val content = holder.titleView
				content.invalidate()
				content.requestLayout()
				val header = holder.headerView
				header?.invalidate()
				header?.requestLayout()
				val body = holder.descriptionView
				body?.invalidate()
				body?.requestLayout()
				val footer = holder.footerView
				footer?.invalidate()
				footer?.requestLayout()
			}
			else -> (target as TextViewDialog).dismiss()
		}
	}
}
