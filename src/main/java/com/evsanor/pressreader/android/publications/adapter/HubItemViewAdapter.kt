/*
 * Base list adapter for hub rows, left abstract for subclasses. Each HubItemView carries its own
 * integer type, which getItemViewType returns as is and createView maps to a banner, a
 * ThumbnailView or a loading cell. onBindViewHolder then branches on the item's class to pick what
 * a thumbnail is bound to: a RoundedCover for newspapers, a download thumbnail for featured
 * documents, a blank cover for placeholders, or a book thumbnail for books. Banner rows instead
 * receive their configuration. Subclasses may override createBookItem, createThumbnailView and
 * createView, and the diff callback compares rows by ids and by equality.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.autodownload.BitmapCopyThumbnailAlt
import app.autodownload.NewspaperDownloadThumbnail
import book.BookOpener as OpenBookHelper
import app.publications5.OpenBookThumbnailItem
import app.ui.support.getLayoutInflater
import app.ui2.ListAdapterBase
import catalog2.Catalog
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import newspaper.RoundedCover
import display.DisplayUtils
import io.reactivex.disposables.CompositeDisposable as SubscriptionGroup
import thumbnails.ThumbnailViewConfig

abstract class HubItemViewAdapter(
    val baseUrl: String,
    val pageSize: Point,
    val matchParentHeight: Boolean,
    val subscription: SubscriptionGroup,
    val filterMode: NewspaperFilter.Mode,
    val openBookHelper: OpenBookHelper?,
    val readerHelper: Catalog?
) : ListAdapterBase<HubItemView<*>, HubItemViewAdapter.ItemViewHolder>(DIFF_CALLBACK) {
    /**
     * Read each time createBookItem runs, so changes apply to covers bound afterwards, not to rows
     * already bound.
     */
    var showTitle = false
    var showAuthor = false
    /**
     * Builds a cover for a newspaper issue from the adapter's base URL, page size, current title
     * and author flags, and filter mode; it is used for both Publication and
     * FeaturedContentNewspaper rows.
     */
    open fun createBookItem(newspaper: CatalogIssue) = RoundedCover(
        newspaper,
        subscription,
        baseUrl,
        pageSize.x,
        pageSize.y,
        showTitle,
        false,
        showAuthor,
        filterMode
    )

    open fun createThumbnailView(parent: ViewGroup) =
        ThumbnailView(parent.context, null).apply {
            // Width wraps content; height fills the row only when matchParentHeight is set.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                if (matchParentHeight) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

    open fun createView(parent: ViewGroup, viewType: Int): View {
        return when (viewType) {
            // The banner spans the parent's width with a 16dp right margin.
            27 -> {
                DalraVanBannerView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(0, 0, DisplayUtils.dpToPx(16), 0)
                    }
                }
            }

            // These types share a ThumbnailView; what it shows is decided at bind time by the
            // item's class, not by the type number.
            4, 21, 22, 23, 26 -> createThumbnailView(parent)
            16 -> parent.getLayoutInflater()
                .inflate(R.layout.pr_loading_cell, parent, false)
            else -> {
                // Any type not listed fails at view creation, so every item type must be handled
                // here or in an override.
                throw IllegalArgumentException("PublicationAdapter.createView invalid viewType $viewType")
            }
        }
    }

    /**
     * Final so subclasses cannot change it: view types come only from the items, which keeps them
     * matched to createView.
     */
    final override fun getItemViewType(position: Int): Int {
        return (getItem(position) as HubItemView<*>).type
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The branches test the item's class; an item matching none of them, such as a loading
        // row, leaves the view as created, without binding.
        val item = getItem(position) as HubItemView<*>

        if (item is HubItemView.Publication) {
            val rootView = holder.itemView as ThumbnailView
            // Both newspaper-backed branches expect the first entry to be a HubItem.Newspaper; any
            // other type fails the cast.
            ThumbnailViewConfig.applyNewspaper(rootView, item.firstItem() as HubItem.Newspaper)
            rootView.bind(createBookItem((item.firstItem() as HubItem.Newspaper).newspaper))

        } else if (item is HubItemView.FeaturedContentDocument) {
            val rootView = holder.itemView as ThumbnailView
            rootView.showTitle = true
            rootView.showDate = true
            // Document cells show a download control and pass the row position to the download
            // thumbnail.
            rootView.showDownload = true
            val data = item.firstItem().document.contentState
            // The cover loader's base address is the adapter's, as for the other cells.
            val pressStartId = baseUrl

            rootView.bind(
                NewspaperDownloadThumbnail(
                    subscription,
                    pressStartId,
                    pageSize.x,
                    pageSize.y,
                    data,
                    position
                )
            )
        } else if (item is HubItemView.FeaturedContentPlaceholder) {
            val rootView = holder.itemView as ThumbnailView
            rootView.showTitle = true
            rootView.showDate = true
            rootView.showDownload = false

            // Placeholders bind a freshly built CatalogIssue with the adapter's base URL and page
            // size; download stays hidden.
            rootView.bind(
                BitmapCopyThumbnailAlt(
                    CatalogIssue(),
                    subscription,
                    baseUrl,
                    pageSize.x,
                    pageSize.y,
                    false,
                    false,
                    false
                )
            )

        } else if (item is HubItemView.FeaturedContentNewspaper) {
            val rootView = holder.itemView as ThumbnailView
            ThumbnailViewConfig.applyNewspaper(rootView, item.firstItem() as HubItem.Newspaper)
            rootView.bind(createBookItem((item.firstItem() as HubItem.Newspaper).newspaper))
        } else if (item is HubItemView.Book) {
            val rootView = holder.itemView as ThumbnailView
            // Book rows use the same title, author, placeholder and fit settings as
            // HubItemAdapter's book cells.
            rootView.showTitle = true
            rootView.showDate = false
            rootView.showAuthor = true
            rootView.fakeThumbnailBackground = R.drawable.books_placeholder
            rootView.fakeThumbnailName = true
            rootView.fakeThumbnailAuthor = true
            rootView.thumbnailFitXy = true
            rootView.bind(OpenBookThumbnailItem(this, item.firstItem().book, subscription, pageSize.x, pageSize.y))
        } else if (item is HubItemView.DalraVan) {
            // Banner rows are bound through the banner view's own bind function with the item's
            // configuration.
            DalraVanBannerView.bind(holder.itemView as DalraVanBannerView, item.dalraVanConfigurationItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(createView(parent, viewType))
    }

    /**
     * Reset before reuse; the safe cast skips banners and loading cells.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? ThumbnailView)?.resetThumbnail()
    }

    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItemView<*>>() {
            override fun areContentsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
                // Contents are compared with the items' equals, so any field difference rebinds
                // the row.
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: HubItemView<*>, newItem: HubItemView<*>): Boolean {
                // Identity comes from equalsByIds, so a row keeps its position and view when only
                // non-id fields change.
                return oldItem.equalsByIds(newItem)
            }
        }

    }
}
