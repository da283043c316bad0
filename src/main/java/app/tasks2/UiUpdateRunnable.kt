/*
 * Performs one UI update chosen by idx on a single untyped view argument, each branch casting it
 * to a different screen or widget type, so idx and argument type must match. Values 1 to 8 select
 * specific updates; any other value shows the keyboard for a SearchAutoComplete.
 */
package app.tasks2

import android.content.Context
import android.os.Handler
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.ui4.BaseFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview
import com.evsanor.pressreader.android.search.SearchAutoComplete
import com.evsanor.pressreader.android.view.TouchImageView
import app.dialogs3.GiftedIssueCampaignFragment as ScreenController
import app.flow2.SectionFragment as NetworkFragment
import catalog.CatalogUpdater as InfoBar
import app.actions.DispatchRunnable as PostedTask
import app.remote.CommonUtils as UiThread
import com.evsanor.pressreader.android.newspaperview.databinding.ArticleImageGalleryBinding as ImageViewerBinding
import app.reader.ContainerFragment
import app.actions2.ArticleImageGalleryFragment as ImageViewerFragment

class UiUpdateRunnable(
    val idx: Int,
    val view: Any
) : Runnable {
    override fun run() {
        when (idx) {
            1 -> {
                // View post with fallback retry for image ready check.
                val event = view as ImageViewerFragment
                // The adapter is read with as?, so a missing or different adapter, or no current
                // page or image, leaves drawable null and takes the retry path.
                val frameView = (event.binding as ImageViewerBinding).articleGallery
                val adapter = frameView.adapter as? ImageViewerFragment.ImagePagerAdapter
                val page = adapter?.currentView
                val image = page?.findViewById<TouchImageView>(R.id.image)
                val drawable = image?.drawable
                val h: Handler = event.handler
                // With a drawable on the current page, readyRunnable is first removed so only one
                // copy is queued, then rescheduled 3000 ms out; without one, checkReadyRunnable is
                // retried after 200 ms.
                if (drawable != null) {
                    val ready = event.readyRunnable
                    h.removeCallbacks(ready)
                    h.postDelayed(ready, 3000L)
                } else {
                    val ready = event.checkReadyRunnable
                    h.postDelayed(ready, 200L)
                }
            }
            2 -> {
                val np = view as NewspaperView
                UiThread.initMainHandler()
                // The main handler is initialised before use, then a PostedTask with idx 6 for the
                // newspaper view is posted to it rather than run inline.
                UiThread.mainHandler!!.post(PostedTask(6, np))
            }
            3 -> {
                val cam = view as ScreenController
                cam.loadPromoBlock()
            }
            4 -> {
                val bar = view as InfoBar
                bar.scheduleLoad()
            }
            5 -> {
                // Show toast message with network error text
                val frag: Fragment = view as NetworkFragment
                val ctx: Context? = frag.context
                Toast.makeText(
                    ctx,
                    com.evsanor.pressreader.android.hc.R.string.error_network_error,
                    Toast.LENGTH_SHORT
                ).show()
            }
            6 -> {
                val activity: BaseFragment = view as ContainerFragment
                activity.updateToolbar()
            }
            7 -> {
                val detailsView = view as PublicationDetailsView
                var action: Function0<Unit>? = detailsView.scrollToDateAction
                // The pending scroll action runs at most once: it is invoked if set and then
                // cleared, so a later run does nothing until a new action is assigned.
                if (action != null) action.invoke()
                detailsView.scrollToDateAction = null
            }
            8 -> {
                val v = view as HomeFeedRadioPagePreview
                v.updateFog()
            }
            else -> {
                // Any idx outside 1 to 8, including 0 and negatives, ends here.
                val autoComplete = view as SearchAutoComplete
                SearchAutoComplete.showKeyboard(autoComplete)
            }
        }
    }
}
