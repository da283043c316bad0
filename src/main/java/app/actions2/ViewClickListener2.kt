/*
 * Handles a view click with one of several actions picked by kind, each acting on an owner and a
 * payload object. Kind 0 logs a gallery analytics event, toggles the gallery controls and posts
 * its readiness check. Kind 2 opens hotspot search, kind 3 rebinds a newspaper item onto the
 * clicked view, and kind 4 builds a NewspaperInfo from a comment target's first page and reports
 * it as selected. Every other kind sends a message carrying a feed item's comment to a Handler.
 */
package app.actions2

import analytics3.CompositeAnalyticsTracker
import android.os.Handler
import android.view.View
import android.widget.ImageView
import app.autodownload.NewspaperItem
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.view.PublicationListItemView
import pages.PageItem
import comments.CommentTarget
import app.feed2.ViewHolder
import feedui.HomeFeedCallbacks
import logging.Logger
import app.nav.MainNavigationTabs
import app.reader2.MediaItem
class ViewClickListener2(
        val kind: Int,
        val owner: Any,
        val payload: Any
) : View.OnClickListener {

    /**
     * kind fixes which types owner and payload are cast to; a mismatched pair throws
     * ClassCastException. Kind 1 (another version's authorization reset form, AuthorizationBinding;
     * no caller hands it) is in ViewClickListener2OtherBranches.
     */
    override fun onClick(p0: View?) {
        when (kind) {
            0 -> {
                val fragment: ArticleImageGalleryFragment
                var imageView: ImageView? = null
                fragment = owner as ArticleImageGalleryFragment
                imageView = payload as ImageView
                CompositeAnalyticsTracker.checkIssueArgs(MediaItem.MediaType.imageGallery, "pauseReStart", fragment.issueDate, fragment.issueSlug, fragment.issuePage)
                fragment.toggleControlsVisibility()
                // The readiness check is posted rather than run, so it executes after this click
                // returns, on the image view's handler thread.
                imageView.handler.post(fragment.checkReadyRunnable)
            }
            2 -> {
                val view: RouterFragment
                var instance: MainNavigationTabs? = null
                instance = owner as MainNavigationTabs
                view = payload as RouterFragment
                // The search opens with an empty query string.
                instance.router.openHotSpotSearch(view, "")
            }
            3 -> {
                val view: PublicationListItemView
                var instance: NewspaperItem? = null
                instance = owner as NewspaperItem
                view = payload as PublicationListItemView
                // The payload view supplies the context, but the clicked view p0 is what gets
                // bound; p0 must be non-null.
                instance.bindView(view.getContext(), p0!!, false)
            }
            4 -> {
                val hostCallbacks: HomeFeedCallbacks
                var target: CommentTarget? = null
                target = owner as CommentTarget
                hostCallbacks = payload as HomeFeedCallbacks
                try {
                    // Only the first page is used. An empty list, a non-PageItem entry or an
                    // unparsable issueDate throws, is caught below, and then no newspaper is
                    // reported.
                    val page = target.pages.get(0) as PageItem
                    val info = NewspaperInfo()
                    info.title = page.title
                    info.issueDate = PageItem.DATE_FORMAT.parse(page.issueDate)
                    info.id = page.issueKey
                    hostCallbacks.onNewspaperSelected(info)
                } catch  (e: Exception) {
                    // Failures are only logged at debug level, and the click then has no effect.
                    Logger.instance.d(e)
                }
            }
            else -> {
                val handler: Handler
                var holder: ViewHolder.ItemViewHolder? = null
                handler = owner as Handler
                // The message is queued, so the handler processes it later on its own looper
                // thread, not during this click.
                holder = payload as ViewHolder.ItemViewHolder
                // The holder's comment is carried as the message object under what code 100003.
                handler.sendMessage(handler.obtainMessage(100003, holder.comment))
            }
        }
    }
}
