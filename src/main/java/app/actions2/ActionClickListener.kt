/*
 * Dispatches a view click to one of several UI actions, chosen by an integer kind fixed at
 * construction, and casts target to the type that kind expects. Each branch acts directly on its
 * target: it closes a screen, toggles a view, posts a toolbar action, reports text or a filter
 * close, starts loading, queries the catalog, or opens a dialog for a video URL. A kind paired
 * with the wrong target type throws ClassCastException only when clicked. Any kind outside 0 to 8
 * treats target as a no-argument function and invokes it.
 */
package app.actions2

import app.access.MultiActionClickListener
import app.access.NetworkUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.auth.DismissOrCancelClickListener
import catalog.ActionConsumer
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import com.evsanor.pressreader.android.ui.CatalogEvents
import com.evsanor.pressreader.android.ui.OrderFragment
import app.di4.AppContainer
import feedui.HomeFeedCallbacks
import app.cyvevan.HotSpotAdapter
import app.onboarding.OnboardingFinishedFragment
import app.reader.popup.HighlightColorPopup
import app.reader.toolbar.ToolbarItemView

/**
 * Nothing checks that kind and target match until onClick runs.
 */
class ActionClickListener (
        val kind: Int,
        val target: Any

) : View.OnClickListener {

    override fun onClick(p0: View?) {
        when (kind) {
            0 -> {
                val fragment: ArticleImageGalleryFragment
                fragment = target as ArticleImageGalleryFragment
                // Closes through the hosting activity's back press; requireActivity throws if the
                // fragment is no longer attached.
                fragment.requireActivity().onBackPressed()
            }
            1 -> {
                val fragment: OnboardingFinishedFragment
                fragment = target as OnboardingFinishedFragment
                fragment.dismiss()
            }
            2 -> {
                val holder: HotSpotAdapter.HotSpotViewHolder
                holder = target as HotSpotAdapter.HotSpotViewHolder
                // VISIBLE becomes GONE, while both GONE and INVISIBLE become VISIBLE.
                holder.descriptionContainer.setVisibility(if (holder.descriptionContainer.getVisibility() == View.VISIBLE) View.GONE else View.VISIBLE)
            }
            3 -> {
                val view: PageViewToolbar
                view = target as PageViewToolbar
                // The tools_more view is looked up inside this toolbar and posted with the More
                // item.
                PageViewToolbar.postToolbarAction(ToolbarItemView.ToolbarItem.More, view.findViewById(R.id.tools_more))
            }
            4 -> {
                val popup: HighlightColorPopup
                popup = target as HighlightColorPopup
                val listener = popup.listener
                // The listener is read once into a local; when it is null no text is delivered,
                // but the popup is still dismissed.
                listener?.onTextChanged(popup.highlight.text)
                popup.dismiss()
            }
            5 -> {
                val view: PublicationsFilterView
                view = target as PublicationsFilterView
                view.listener?.onFilterClosed()
            }
            6 -> {
                val view: AddCommentView
                view = target as AddCommentView
                // When offline, only a long toast is shown and no dialog opens.
                if (!NetworkUtils.isConnected()) {
                    Toast.makeText(view.context, AppContainer.instance().appContext.getString(R.string.error_problem_internet_connection), Toast.LENGTH_LONG).show()
                } else {
                    // Dialog asking for the video URL to attach to the comment
                    val context = view.context
                    val consumer = ActionConsumer(2, view)
                    val builder = AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    builder.setTitle(AppContainer.instance().appContext.resources.getString(R.string.add_video))
                    builder.setView(R.layout.article_comments_add_video_url)
                    val dialogView = LayoutInflater.from(context).inflate(R.layout.article_comments_add_video_url, null, false)
                    // This inflated view replaces the layout id set just above, and its EditText
                    // is the one the OK listener reads.
                    builder.setView(dialogView)
                    val text = dialogView.findViewById<EditText>(R.id.comments_video_url)
                    // OK hands the consumer (kind 2, wrapping this view) and the URL field to
                    // MultiActionClickListener kind 2; cancel uses DismissOrCancelClickListener
                    // kind 1.
                    builder.setPositiveButton(android.R.string.ok, MultiActionClickListener(2, consumer, text))
                    builder.setNegativeButton(android.R.string.cancel, DismissOrCancelClickListener(1))
                    builder.show()
                }
            }
            7 -> {
                val callbacks: HomeFeedCallbacks
                callbacks = target as HomeFeedCallbacks
                callbacks.setLoading(true)
            }
            8 -> {
                val fragment: OrderFragment
                fragment = target as OrderFragment
                // A missing button, a null tag or a non-String tag all fall back to an empty query
                // string.
                var orderTag = fragment.orderButton?.getTag() as? String
                if (orderTag == null) {
                    orderTag = ""
                }
                fragment.dispatchUiEvent(CatalogEvents.Query(orderTag))
            }
            else -> {
                val clickListener: (() -> Unit)
                // Fallback for every other kind: target must be a no-argument function, otherwise
                // the cast throws.
                clickListener = target as (() -> Unit)
                clickListener.invoke()
            }
        }
    }
}
