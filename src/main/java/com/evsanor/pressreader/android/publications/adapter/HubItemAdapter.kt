/*
 * Lists books and a loading row in a RecyclerView, diffing submitted HubItem lists through
 * DIFF_CALLBACK. Each item maps to a view type through viewTypeOf, which both getItemViewType and
 * onBindViewHolder use. onCreateViewHolder builds a ThumbnailView for books or inflates the
 * loading cell. Binding a book configures the thumbnail for book display, binds a BookItem built
 * from this adapter, then reports the position and list size to the listener. Recycling resets the
 * thumbnail.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.graphics.Point
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.books2.Book
import book.BookOpener as OpenBookHelper
import app.ui.support.getLayoutInflater
import catalog2.Catalog
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.disposables.CompositeDisposable as SubscriptionGroup

class HubItemAdapter(
    private val pageSize: Point,
    val listener: Listener,
    private val subscription: SubscriptionGroup,
    val openBookHelper: OpenBookHelper,
    val readerHelper: Catalog?,
) : ListAdapter<HubItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    private val wrapContent = false

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<HubItem>() {
            override fun areContentsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
                // Items of different classes never match in content. A SingleBook pair compares by
                // book equality, and any other same-class pair, such as two Loaders, counts as
                // unchanged and is not rebound.
                if (oldItem::class.java != newItem::class.java) return false
                if (oldItem is HubItem.SingleBook && newItem is HubItem.SingleBook) return oldItem.book == newItem.book
                return true
            }

            override fun areItemsTheSame(oldItem: HubItem, newItem: HubItem): Boolean {
                // Book identity is the cid, so a book whose other fields change keeps its row and
                // is only rebound. Every pair that is not two SingleBooks, including a book
                // against a loader, is reported as the same item and left to areContentsTheSame.
                if (oldItem is HubItem.SingleBook && newItem is HubItem.SingleBook) return oldItem.book.cid == newItem.book.cid
                return true
            }

        }

        /**
         * Any other HubItem subtype throws, so lists submitted here may hold only SingleBook and
         * Loader items.
         */
        private fun viewTypeOf(item: HubItem) = when (item) {
            is HubItem.SingleBook -> 0
            is HubItem.Loader -> 1
            else -> throw IllegalStateException("$item not supported as view type for this adapter.")
        }
    }

    interface Listener {
        fun onBookSelected(book: Book)
        fun onPositionBound(position: Int, listSize: Int)
    }

    override fun getItemViewType(position: Int) = viewTypeOf(getItem(position))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only book rows are bound; loader rows show the inflated cell as is and report nothing to
        // the listener.
        when (viewTypeOf(getItem(position))) {
            0 -> {
                val data = getItem(position) as HubItem.SingleBook
                (holder.itemView as ThumbnailView).apply {
                    showTitle = true
                    showDate = false
                    showAuthor = true
                    fakeThumbnailBackground = R.drawable.books_placeholder
                    fakeThumbnailName = true
                    fakeThumbnailAuthor = true
                    thumbnailFitXy = true
                    bind(BookItem(
                        this@HubItemAdapter,
                        data.book,
                        subscription,
                        pageSize.x,
                        pageSize.y)
                    )
                }
                // Called after each book bind with the current itemCount, so the listener can
                // compare the bound position with the list size.
                listener.onPositionBound(position, itemCount)
            }
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Reuses the other adapter's holder type, which adds nothing to
            // RecyclerView.ViewHolder.
            0 ->  HubItemViewAdapter.ItemViewHolder(
                ThumbnailView(parent.context, null).apply {
                    layoutParams =
                        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, if(wrapContent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            )
            1 -> HubItemViewAdapter.ItemViewHolder(
                parent.getLayoutInflater().inflate(R.layout.pr_loading_cell, parent, false).apply {
                    // The loading cell wraps its content in width and fills the parent's height.
                    layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }
            )
            else -> throw IllegalStateException("Not supported view type = $viewType.")
        }
    }

    /**
     * The safe cast skips loader rows; thumbnails are reset before reuse.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder.itemView as? ThumbnailView)?.resetThumbnail()
    }

    /** Empties the list (the row is recycled). */
    fun clear() = submitList(null)
}
