/*
 * Adapts the base newspaper adapter for a featured strip. Covers are ScaledCover built to pageSize
 * with the showLabels flag. Thumbnail views take their control-panel setting from a resource and
 * get a 4dp elevation. View type 17 builds a MoreView whose thumbnail is sized to pageSize.
 * Calendar items are dimmed while offline and send clicks to clickListener, and every other item
 * is bound by the base class.
 */
package featured

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.home.thumbnail.view.MoreView
import com.evsanor.pressreader.android.publications.adapter.HubItemViewAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import display.DisplayUtils
import app.access.NetworkUtils
import newspaper.RoundedCover
import newspaper.ScaledCover
import app.publications5.BaseNewspaperAdapter

class FeaturedThumbnailAdapter(
        pageSize: Point,
        mode: NewspaperFilter.Mode,
        subscription: io.reactivex.disposables.CompositeDisposable,
        baseUrl: String,
        val showLabels: Boolean) :
        BaseNewspaperAdapter(baseUrl, pageSize, true, subscription, mode) {

    /**
     * Used only for Calendar items; while it is null, their clicks do nothing.
     */
    var clickListener: ItemClickListener? = null

    override fun createBookItem(edition: CatalogIssue): RoundedCover {
        // The subscription, showTitle and base URL come from the base adapter, so covers share its
        // disposables.
        return ScaledCover(edition, subscription, baseUrl, pageSize.x, pageSize.y, showTitle, showLabels)
    }

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        return super.createThumbnailView(parent).apply {
                showControlPanel = resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
                val parenCard = findViewById<View>(R.id.thumbnail_frame)
                // dpToPx turns 4dp into pixels for the screen density before it is used as the
                // elevation.
                parenCard.elevation = DisplayUtils.dpToPx(4f)
            }
    }

    override fun createView(parent: ViewGroup, viewType: Int): View {
        return when (viewType) {
            // view type of the "more" item
            17 -> MoreView(parent.context, null).apply {
                    findViewById<View>(R.id.thumbnail).apply {
                        // The view is not attached yet, so these sizes take effect on its first
                        // layout.
                        layoutParams.width = pageSize.x
                        layoutParams.height = pageSize.y
                    }
                }
            else -> super.createView(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: HubItemViewAdapter.ItemViewHolder, position: Int) {
        when (getItem(position)) {
            is HubItemView.Calendar -> {
                holder.itemView.apply {
                    // Connectivity is checked only at bind time; for example, going offline leaves
                    // 1.0 alpha until the item is bound again.
                    alpha = if (NetworkUtils.isConnected()) 1.0f else 0.5f
                    // The listener is read at click time, so assigning clickListener after binding
                    // still takes effect.
                    setOnClickListener { clickListener?.onClick(it) }
                }
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    interface ItemClickListener {
        fun onClick(view: View)
    }

    companion object {

        const val defaultViewType = 0
    }
}
