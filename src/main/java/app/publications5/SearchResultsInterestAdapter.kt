/*
 * Shows a list of interests as fixed-width cells in a RecyclerView. submitInterests wraps each
 * Interest in an InterestItem and hands the list to the base adapter, which diffs it with
 * InterestDiffCallback. Binding fills the name, the optional description and a click handler, and
 * tags a cell that has an image and registers a pre-draw listener on it. onViewRecycled resets the
 * tag to 0 and clears the image. Each new cell's width comes from cellWidth, so set cellWidth
 * before the cells are created.
 */
package app.publications5

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model3.Interest
import app.publications4.ClickHandler
import app.publications4.InterestCellPreDrawListener
import app.ui2.ListAdapterBase
import display.DisplayUtils
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.publications.view.ListenerHolder
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestCell

class SearchResultsInterestAdapter(
        private val listener: ListenerHolder,
        private val addSpacing: Boolean
) : ListAdapterBase<SearchResultsInterestAdapter.InterestItem, SearchResultsInterestAdapter.InterestViewHolder>(
    interestDiffCallback
) {
    companion object {
        /**
         * One instance is shared by every adapter and passed to the base constructor.
         */
        val interestDiffCallback = InterestDiffCallback()
    }

    /**
     * Replaces the whole list and resets the try-again callback to the no-op DefaultCallback on
     * every call. An empty input submits an empty list.
     */
    fun submitInterests(interests: List<Interest>) {
        this.tryAgainCallback = DefaultCallback
        val items = ArrayList<InterestItem>()
        for (interest in interests) {
            items += InterestItem.Interest(interest)
        }
        submitList(items)
    }

    var tryAgainCallback: (() -> Unit)? = null
    /**
     * Width in pixels for each new cell's layout params. A later change only affects cells created
     * after it.
     */
    var cellWidth: Int = DisplayUtils.dpToPx(150)

    override fun getItemViewType(position: Int): Int {
        val data = getItem(position) as InterestItem
        return data.viewType
    }

    override fun onBindViewHolder(holder: InterestViewHolder, position: Int) {
        val data = getItem(position) as InterestItem
        when (data) {
            is InterestItem.Interest -> {
                val cell = holder.itemView as SearchResultsInterestCell
                val interest = data.interest
                cell.setName(interest.name)
                // The cell may have no description view. When it has one, an empty or null
                // description hides it with GONE, so no text is left over from a recycled cell.
                val description: TextView? = cell.description
                if (description != null) {
                    val text = interest.description
                    if (!TextUtils.isEmpty(text)) {
                        description.visibility = View.VISIBLE
                        description.text = text
                    } else {
                        description.visibility = View.GONE
                    }
                }
                // A new ClickHandler is attached on every bind, replacing the one from the cell's
                // previous item.
                cell.setOnClickListener(ClickHandler(1, listener, interest))
                if (cell.image != null) {
                    // The cell is tagged with the interest id's hash; the tag is cleared on recycle
                    val hashCode = interest.interestId.hashCode()
                    cell.tag = hashCode
                    cell.viewTreeObserver.addOnPreDrawListener(InterestCellPreDrawListener(cell, hashCode, listener, interest))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InterestViewHolder {
        val resources = parent.context.resources
        val cell = SearchResultsInterestCell(parent.context)
        val margin = resources.getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
        val layoutParams = RecyclerView.LayoutParams(cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (addSpacing) {
            // Only a right margin is added, so the spacing falls after each cell.
            layoutParams.setMargins(0, 0, margin, 0)
        }
        cell.layoutParams = layoutParams
        cell.elevation = DisplayUtils.dpToPx(32).toFloat()
        return InterestViewHolder(cell)
    }

    override fun onViewRecycled(holder: InterestViewHolder) {
        super.onViewRecycled(holder)
        val itemView = holder.itemView
        if (itemView is SearchResultsInterestCell) {
            itemView.tag = 0
            itemView.clearImage()
        }
    }

    class InterestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    
    class InterestDiffCallback : DiffUtil.ItemCallback<InterestItem>() {
        /**
         * Two interest items match when their names are equal. Any other pairing counts as the
         * same item.
         */
        override fun areItemsTheSame(oldItem: InterestItem, newItem: InterestItem): Boolean {
            return if (oldItem is InterestItem.Interest && newItem is InterestItem.Interest) {
                oldItem.interest.name == newItem.interest.name
            } else {
                true
            }
        }

        /**
         * Items with the same name but different interest ids are treated as the same item with
         * changed contents, so that row is rebound instead of moved.
         */
        override fun areContentsTheSame(oldItem: InterestItem, newItem: InterestItem): Boolean {
            val oldView = oldItem.viewType
            val newView = newItem.viewType
            if (oldView != newView) {
                return false
            }
            return if (oldItem is InterestItem.Interest && newItem is InterestItem.Interest) {
                val oldId = oldItem.interest.interestId
                val newId = newItem.interest.interestId
                oldId == newId
            } else {
                true
            }
        }
    }

    sealed class InterestItem {
        /**
         * Every item reports 1, and onCreateViewHolder ignores the view type anyway.
         */
        val viewType = 1
        
        class Interest(val interest: app.model3.Interest) : InterestItem()
    }
}
