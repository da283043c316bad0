/*
 * Grid adapter for a publication details screen. It shows newspaper thumbnails plus
 * service-selection and auto-download header rows from a DiffUtil-backed list, and appends a
 * loading footer after the list while loadingFooterVisible is set. Binding a row near the end
 * pushes the resolved service and cid into the view model's issueLimit. Recycled thumbnail cells
 * are reset unless the holder reports an auto-download binding.
 */
package app.publications5

import android.graphics.Point
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.pressreader.android.publications.adapter.PublicationDetailsViewHolder.PublicationDetailsObserver
import app.di4.AppContainer
import app.ui.support.layoutInflater
import app.publications.hub.PublicationViewModel
import app.thumbnail.ThumbnailBinder
import newspaper.NewspaperCatalogCell

class PublicationDetailsAdapter(
    private val cellSize: Point,
    private val subscription: ax.a_2,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PublicationViewModel,
    private val showDownload: Boolean
) : ListAdapter<HubItemView<*>, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Always false, so thumbnail cells get wrap-content height.
     */
    private val matchParentHeight = false
    var compactLayout = false
    /**
     * Starts true, so a non-empty list shows the footer until setLoadingFooter(false) is called.
     */
    private var loadingFooterVisible = true

    /**
     * The footer sits at index super.getItemCount(), just past the list, so that is the position
     * notified; nothing is notified when the state is unchanged.
     */
    fun setLoadingFooter(show: Boolean) {
        val oldVisible = loadingFooterVisible
        loadingFooterVisible = show
        if (oldVisible != show) {
            if (oldVisible)
                notifyItemRemoved(super.getItemCount())
            else
                notifyItemInserted(super.getItemCount())
        }
    }

    override fun getItemCount(): Int {
        val items = super.getItemCount()
        // An empty list reports 0, so the footer never shows on its own; 10 items with the footer
        // visible report 11.
        return if (items > 0) items + (if (loadingFooterVisible) 1 else 0) else 0
    }

    /**
     * Item types come from HubItemView.type; the value 16 here must match the footer branch in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = if (position < super.getItemCount()) getItem(position) else null
        // The position past the list is the loading footer
        return item?.type ?: 16
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Handles types 4 (thumbnail), 16 (loading footer), 14 (auto-download header) and 15
        // (service selection header); any other type throws.
        return when (viewType) {
            4 -> PublicationDetailsViewHolder(ThumbnailView(parent.context, null).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                    if (matchParentHeight) RecyclerView.LayoutParams.MATCH_PARENT else RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }).apply { (this.itemView as ThumbnailView).replaceTitleWithDate = true }

            16 -> PublicationDetailsViewHolder(
                parent.layoutInflater.inflate(
                    R.layout.pr_loading_cell,
                    parent, false
                )
            )

            14 -> PublicationDetailsViewHolder(
                parent.layoutInflater.inflate(R.layout.publication_details_autodownload, parent, false)
            )

            15 -> PublicationDetailsViewHolder(
                parent.layoutInflater.inflate(R.layout.publication_details_service_selection, parent, false)
            )

            else -> throw IllegalArgumentException("PublicationDetailsGridAdapter.createView invalid viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PublicationDetailsViewHolder
        // The footer position yields null, so none of the branches below bind it.
        val item = if (position < super.getItemCount()) getItem(position) else null
        val convertView = holder.itemView
        if (item is HubItemView.ServiceSelectionHeader) {
            val viewHolder = holder
            // Each bind registers a new observer on viewModel.newspaper, tied to lifecycleOwner,
            // that wraps a ServiceSpinnerBinder for this holder.
            viewModel.newspaper.observe(lifecycleOwner, PublicationDetailsObserver(ServiceSpinnerBinder(viewHolder, viewModel)))
        } else if (item is HubItemView.AutoDownloadHeader) {
            holder.bindAutoDownload(lifecycleOwner, viewModel)
        } else if (item is HubItemView.Publication) {
            (convertView as ThumbnailView).apply {
                // Only the first entry of the publication item is rendered in the cell.
                val entry = item.firstItem()
                ThumbnailBinder.bind<HubItem.Newspaper>(this, entry)
                bind(NewspaperCatalogCell(
                    showDownload,
                    viewModel,
                    entry.newspaper,
                    subscription,
                    viewModel.serviceFilter,
                    cellSize.x,
                    cellSize.y,
                    compactLayout,
                    AppContainer.instance.getAppInfo().featureFlags.isEnabled,
                    false
                ))
            }
        }
        // itemCount includes the footer, so with 21 rows positions 17 to 20 trigger. The pair is
        // pushed only when both resolveService() and cid are non-null.
        if (position > itemCount - 5) {
            viewModel.resolveService()?.also { service ->
                viewModel.cid?.run {
                    viewModel.issueLimit.accept(Pair(service, this))
                }
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as PublicationDetailsViewHolder
        super.onViewRecycled(holder)
        // Holders bound to the auto-download row are left as they are; other thumbnail holders are
        // cleared with resetThumbnail before reuse.
        if (!holder.hasAutoDownloadBinding(lifecycleOwner, viewModel)) {
            val convertView = holder.itemView
            if (convertView is ThumbnailView) {
                convertView.resetThumbnail()
            }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItemView<*>>() {
            // Items count as the same when they are equal, and their contents match when
            // equalsByIds holds.
            override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem == newItem
            override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>) = oldItem.equalsByIds(newItem)
        }
    }
}
