/*
 * Draws one home-feed row for a subscription, built in code: a header, a horizontal list of text
 * cells and an empty view, stacked vertically. The owner configures it with setSingleTitle,
 * setIdObject and setEmptyViewEnabled, then calls showPublications. When the row is rebound,
 * getRecyclerState saves the scroll and showPublications restores it. Taps go to the Listener
 * given to setListener.
 */
package com.evsanor.pressreader.android.home.view

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import io.reactivex.disposables.CompositeDisposable

/**
 * A subscription's publications on the home feed: a header with its title, the publications in a
 * horizontal list, and an empty view (when enabled) while there are none.
 */
class PublicationsHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** Told of taps on the header, the empty view and the publications. */
    interface Listener {
        fun onHeaderClick(view: View)
        fun onEmptyViewClick(view: View)
        /**
         * This has an empty default body, so a listener that only handles the header and the empty
         * view need not implement it.
         */
        fun onClick(view: View) {}
    }

    var listener: Listener? = null
        private set
    val disposables = CompositeDisposable()

    private var emptyViewEnabled = false
    private var singleTitle = false
    private var idObject: Any? = null
    private val header = TextView(context)
    private val emptyView = TextView(context)
    private val list = RecyclerView(context)
    private val adapter = PublicationsAdapter()

    init {
        orientation = VERTICAL
        // This is 12 dp in pixels, so at density 2.0 it is 24 px. The header's bottom padding is
        // half of that, 12 px.
        val pad = (12 * resources.displayMetrics.density).toInt()
        header.setPadding(pad, pad, pad, pad / 2)
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        header.setOnClickListener { listener?.onHeaderClick(it) }
        addView(header)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
        // The children are added in the order header, list, empty view, which is their
        // top-to-bottom order in the vertical layout.
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        emptyView.gravity = Gravity.CENTER
        emptyView.setPadding(pad, pad, pad, pad)
        emptyView.visibility = GONE
        emptyView.setOnClickListener { listener?.onEmptyViewClick(it) }
        addView(emptyView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setEmptyViewEnabled(enabled: Boolean) {
        emptyViewEnabled = enabled
    }

    /** A subscription of one title shows no header. */
    fun setSingleTitle(singleTitle: Boolean) {
        this.singleTitle = singleTitle
        header.visibility = if (singleTitle) GONE else VISIBLE
    }

    /** What the row stands for (the subscription's filter); the header shows its title. */
    fun setIdObject(id: Any?) {
        idObject = id
        // Anything other than a NewspaperFilter, or null, leaves the header blank.
        header.text = (id as? NewspaperFilter)?.title ?: ""
    }

    /** Shows the publications, scrolled as the saved state says. */
    fun showPublications(items: List<HubItemView<*>>, thumbnailUrl: String, state: Parcelable?, mode: NewspaperFilter.Mode) {
        adapter.items = items
        adapter.notifyDataSetChanged()
        // The state is applied after the new items are set. A null state leaves the current scroll
        // as it is.
        if (state != null) list.layoutManager?.onRestoreInstanceState(state)
        val empty = items.isEmpty()
        list.visibility = if (empty) GONE else VISIBLE
        // With no items the list is always hidden, and the empty view shows only if it is enabled.
        // Empty items with the empty view disabled hide both, leaving at most the header.
        emptyView.visibility = if (empty && emptyViewEnabled) VISIBLE else GONE
    }

    /** The scroll position of the list, to restore when the row is bound again. */
    fun getRecyclerState(): Parcelable? = list.layoutManager?.onSaveInstanceState()

    private inner class PublicationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<HubItemView<*>> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val pad = (8 * parent.resources.displayMetrics.density).toInt()
            val cell = TextView(parent.context).apply {
                // Each cell is a fixed 120 dp wide and at least 160 dp tall, so at density 3.0 it
                // is 360 px wide and at least 480 px tall.
                width = (120 * parent.resources.displayMetrics.density).toInt()
                minHeight = (160 * parent.resources.displayMetrics.density).toInt()
                gravity = Gravity.CENTER
                setPadding(pad, pad, pad, pad)
                setBackgroundColor(0xFFECEFF1.toInt())
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { marginEnd = pad }
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // Only the first entry of a HubItemView is shown. If there is none, or it is not a
            // HubItem.Newspaper, the cell text is empty.
            val newspaper = item.items.firstOrNull() as? HubItem.Newspaper
            (holder.itemView as TextView).text = newspaper?.newspaper?.title ?: ""
            // The listener receives the tapped cell's view but no position or item.
            holder.itemView.setOnClickListener { listener?.onClick(it) }
        }
    }
}
