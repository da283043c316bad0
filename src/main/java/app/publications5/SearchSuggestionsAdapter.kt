/*
 * Shows search suggestions in a RecyclerView: named suggestions, a history divider with a clear
 * button, a trending header and a suggestions label. The list given to the constructor is
 * submitted once at construction, and DIFF_CALLBACK drives later updates. Each item gets one of
 * two layouts by view type, and clicks go to the optional listener.
 */
package app.publications5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ListAdapterBase
import catalog.SearchItem
import com.evsanor.pressreader.android.hc.R
import logging.Logger

class SearchSuggestionsAdapter(val items: List<SearchItem>) : ListAdapterBase<SearchItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    init {
        submitList(items)
    }

    /**
     * Read when a click happens, not at bind time, so it can be set or replaced after items are
     * bound.
     */
    var listener: SuggestionListener? = null

    override fun getItemViewType(position: Int): Int {
        // SearchListItem instances get the title layout, and all other items get the item layout;
        // onCreateViewHolder compares against this ordinal.
        return if (getItem(position) is SearchItem.SearchListItem) SuggestionViewType.Title.ordinal else SuggestionViewType.Item.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates SuggestionViewHolder instances.
        val viewHolder = holder as SuggestionViewHolder
        val item = getItem(position)
        val textView = viewHolder.titleView
        val clearButton = viewHolder.clearButton
        when (item) {
            is SearchItem.NamedItem -> {
                textView.text = item.name
                // A click on a named suggestion reports its name with autoComplete set to true.
                holder.itemView.setOnClickListener {
                    listener?.onSuggestionClick(item.name, true)
                }
            }
            is SearchItem.DividerItem -> {
                textView.text = holder.itemView.context.resources.getString(R.string.history)
                // The ?. calls do nothing when the inflated layout has no clear button.
                clearButton?.visibility = View.VISIBLE
                clearButton?.setOnClickListener {
                    listener?.onClearClick()
                }
            }
            is SearchItem.HeaderItem -> {
                textView.text = holder.itemView.context.resources.getString(R.string.search_trending_title)
                clearButton?.visibility = View.GONE
            }
            is SearchItem.LoadMoreItem -> {
                textView.text = holder.itemView.context.resources.getString(R.string.suggestions)
                clearButton?.visibility = View.GONE
            }
            else -> {
                // Other item types leave the view unchanged and are only logged.
                Logger.tag("SearchSuggestionsAdapter")
                Logger.log("Unknown item ${item::class}")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout =
                if (viewType == SuggestionViewType.Title.ordinal) R.layout.search_suggestion_title
                else R.layout.search_suggestion_item
        val appCompatTextView = LayoutInflater.from(parent.context)
                .inflate(layout, parent, false)
        return SuggestionViewHolder(appCompatTextView)
    }

    class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val titleView: TextView = view.findViewById(R.id.title)
        /**
         * Null when the inflated layout has no clear_button view.
         */
        val clearButton: View? = view.findViewById(R.id.clear_button)

        companion object {
            const val DEFAULT_VIEW_TYPE = 0
        }
    }

    interface SuggestionListener {
        fun onSuggestionClick(suggestion: String, autoComplete: Boolean)
        fun onClearClick()
    }

    enum class SuggestionViewType {
        Item, Title
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SearchItem>() {
            // Items must share a class. Any two SearchListItem items count as the same, and named
            // items match by name. All other pairs never match, so the diff treats them as removed
            // and inserted.
            override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem) =
                oldItem.javaClass == newItem.javaClass && when {
                    newItem is SearchItem.SearchListItem -> true
                    newItem is SearchItem.NamedItem && oldItem is SearchItem.NamedItem -> newItem.name == oldItem.name
                    else -> false
                }

            // Uses equals, so an item that matches by identity but differs in content is rebound
            // when the diff runs.
            override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem) =
                oldItem == newItem
        }
    }
}
