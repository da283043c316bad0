/*
 * Builds and shows the rows of a library filter list. addFilterItem turns one item into an
 * OpenRequest: it picks the label, flags a new issue and counts the issues that share the item's
 * cid. It then appends the request and removes every entry with that cid from the source list. The
 * adapter draws each request's title, label, count and icons, and onClearAll empties it.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.hc.R
import app.access.NetworkUtils
import app.di4.AppContainer
import app.book.BookItemList
import app.book.ItemWrapper
import app.book.OpenRequest
import app.book.ViewClickListener
import menu.MenuItemViewHolder

class FilterListAdapter(val context: Context) : RecyclerView.Adapter<FilterListAdapter.FilterViewHolder>() {
    var items: MutableList<OpenRequest> = ArrayList()
    var listener: (() -> Unit)? = null
    /**
     * Read only to hide dividers outside compact mode.
     */
    var isExpanded = false

    class FilterViewHolder constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        val sectionView: View = view.findViewById(R.id.section)
        val dividerView: View = view.findViewById(R.id.divider)

        init {
            view.findViewById<View>(R.id.title_container)
        }

        val sectionTitle: TextView = view.findViewById(R.id.sectionTitle)
        val titleSupplement: TextView = view.findViewById(R.id.titleSupplementIndicator)
        val labelHolder: MenuItemViewHolder = MenuItemViewHolder(view)
    }

    interface FilterListener

    /** Empties the filter list. */
    fun onClearAll() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(filterListViewHolder: FilterViewHolder, position: Int) {
        val item = items[position]
        val isPhone = AppContainer.instance().serviceRegistry.isCompactMode()

        val holder = filterListViewHolder
        val labelHolder = holder.labelHolder
        val doc = item.document
        val catalogItem = item.catalogEntry
        val title = item.title
        holder.sectionTitle.text = title
        // Outside compact mode the divider is hidden on every row when the list is expanded; in
        // compact mode it is hidden only on the last row.
        if (isExpanded && !isPhone || isPhone && position >= items.size - 1) {
            holder.dividerView.visibility = View.GONE
        } else {
            holder.dividerView.visibility = View.VISIBLE
        }
        // The section header shows only for a non-empty title.
        holder.sectionView.visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener(ViewClickListener(0, this, item))

        // Holders are reused, so both indicators are reset on every bind before the checks below
        // may show them again.
        labelHolder.icon.visibility = View.INVISIBLE
        labelHolder.count.visibility = View.INVISIBLE
        val text: CharSequence = SpannableStringBuilder(item.documentId)
        val simpleIssue = item.forceRefresh
        // forceRefresh is set by addFilterItem when an unopened new issue exists, and here it
        // shows the new label.
        if (simpleIssue) {
            labelHolder.icon.setImageResource(R.drawable.ic_i_label_new)
            labelHolder.icon.visibility = View.VISIBLE
        }
        labelHolder.title.setText(text, TextView.BufferType.SPANNABLE)
        val autoOpen = item.autoOpen
        if (autoOpen) holder.titleSupplement.visibility = View.VISIBLE else holder.titleSupplement.visibility =
            View.GONE

        // Shows the issue count
        val size = item.index
        // A zero count leaves the count hidden.
        if (size > 0) {
            labelHolder.count.text = String.format("%d", size)
            labelHolder.count.visibility = View.VISIBLE
        }

        // Download icon when the issue is purchased or the catalog has a newer one, and the network is available
        if (doc != null && doc.issueDate != null && (doc.isPurchasedFlag || catalogItem?.issueDate?.after(doc.issueDate) == true)
            && NetworkUtils.checkNetworkState()) {
            // This check runs after the new label, so when both apply the download icon replaces
            // it in the same view.
            labelHolder.icon.setImageResource(R.drawable.ic_download_filled)
            labelHolder.icon.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): FilterViewHolder {
        val inflater = LayoutInflater.from(context)
        return FilterViewHolder(inflater.inflate(R.layout.my_library_filter_list_item, null))
    }

    companion object {
        @JvmStatic
        fun addFilterItem(
            items: ArrayList<OpenRequest>, item: ItemWrapper, list: BookItemList,
            preOpen: Boolean
        ): OpenRequest {
            val document = item.item
            // preOpen picks the supplement URL as the label, or the title otherwise. It is also
            // stored as autoOpen, which shows the supplement indicator.
            val documentId = if (preOpen) document.supplementUrl else document.title
            val request = OpenRequest()
            request.documentId = documentId
            // Marks the entry when the list holds a new issue with the same cid
            for (wrapper in list) {
                if (wrapper.item.cid != item.item.cid) continue
                val i2 = wrapper.item
                // The first same-cid entry that is complete, never opened, not purchased and not
                // processing sets forceRefresh and ends the scan.
                if (i2.isComplete() && !i2.wasOpened() && !i2.isPurchasedFlag && !i2.isProcessing()) {
                    request.forceRefresh = true
                    break
                }
            }

            // Counts the issues for the given cid
            val cid = item.item.cid
            var documentCount = 0
            for (wrapper in list) {
                // Counts same-cid entries that are neither purchased nor PDF-downloaded, including
                // the given item if it is in the list; three entries for the cid with one
                // purchased give 2.
                if (cid == wrapper.item.cid && !wrapper.item.isPurchasedFlag && !wrapper.item.isPdfDownloaded) documentCount += 1
            }
            request.index = documentCount
            request.document = item.item
            request.autoOpen = preOpen
            items.add(request)
            // Removing every entry with this cid means later calls over the same list no longer
            // see them, so a caller iterating list directly must allow for it shrinking.
            list.removeByCid(item.item.cid)
            return request
        }
    }
}
