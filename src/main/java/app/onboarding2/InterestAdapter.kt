/*
 * Lists onboarding interests in a RecyclerView, with an optional header and a trailing loading or
 * error footer, on top of a diffing list adapter base. Each ListItem carries its view type:
 * getItemViewType returns it, and onCreateViewHolder switches on it to inflate a header, loading
 * or error cell, or to build an interest cell. Binding an interest fills the cell's texts, asks
 * the shared InterestCellController for its selected state and wires clicks through
 * ActionClickListener. It then tags the cell with the interest id's hash and schedules an image
 * load that rechecks that tag.
 */
package app.onboarding2

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model3.Interest
import app.ui2.ListAdapterBase
import display.DisplayUtils
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.onboarding.view.CardInterestCell
import com.evsanor.pressreader.android.onboarding.view.InterestCell
import com.evsanor.pressreader.android.onboarding.view.TextInterestCell

/**
 * The same selectionController is passed to every click listener and image listener created while
 * binding. A non-null header makes hasHeader return true.
 */
class InterestAdapter(
        val selectionController: InterestCellController,
        val header: HeaderType?
) : ListAdapterBase<InterestAdapter.ListItem, RecyclerView.ViewHolder>(DIFF_CALLBACK), HasHeader {

    enum class HeaderType {
        ChooseHeader
    }

    /**
     * Header and interest items have fixed view types. Loading and error items take a view type
     * that defaults to their own constant, and any value not matched in onCreateViewHolder falls
     * to its else branch and becomes an interest cell.
     */
    sealed class ListItem(val viewType: Int) {
        class HeaderItem(val headerType: HeaderType) : ListItem(VIEW_TYPE_HEADER)
        class InterestItem(val interest: Interest) : ListItem(VIEW_TYPE_INTEREST)
        class LoadingItem(viewType: Int = VIEW_TYPE_LOADING) : ListItem(viewType)
        class ErrorItem(viewType: Int = VIEW_TYPE_ERROR) : ListItem(viewType)
    }

    private class CellViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Invoked by the error cell's try-again button; while it is null, the button does nothing.
     */
    var clickEvents: (() -> Unit)? = null

    override fun hasHeader(): Boolean {
        return header != null
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    /**
     * The last position is the footer only when the last item is a loading or error item. An empty
     * list, or an interest or header last, gives NO_POSITION. For example, 5 items ending in a
     * LoadingItem give 4.
     */
    override fun getFooterPosition(): Int {
        val item = if (itemCount > 0) getItem(itemCount - 1) else null
        if (item is ListItem.ErrorItem || item is ListItem.LoadingItem) {
            return itemCount - 1
        }
        return RecyclerView.NO_POSITION
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CellViewHolder(
                when (viewType) {
                    VIEW_TYPE_HEADER -> {
                        val view = LayoutInflater.from(parent.context)
                                .inflate(R.layout.onboarding_header_cell, parent, false)
                        // The header always shows the same string, whatever HeaderType the item
                        // carries.
                        view.findViewById<TextView>(R.id.text).apply {
                            setText(R.string.onboarding_interests_header)
                        }
                        view
                    }

                    VIEW_TYPE_LOADING -> LayoutInflater.from(parent.context)
                            .inflate(R.layout.pr_loading_cell, parent, false)

                    VIEW_TYPE_ERROR -> {
                            LayoutInflater.from(parent.context)
                                    .inflate(R.layout.onboarding_error_cell, parent, false).apply {
                                        // The lambda reads clickEvents when the click happens, so
                                        // a value assigned after the cell was created is still
                                        // used.
                                        findViewById<MaterialButton>(R.id.error_cell_try_again_button)
                                                .setOnClickListener { clickEvents?.invoke() }
                                    }
                    }

                    else -> {
                        val resources = parent.context.resources
                        // Tablets get full-width card cells with the grid padding dimension as the
                        // margin on all four sides. Other devices get wrap-content text cells with
                        // 8dp margins.
                        if (DisplayUtils.isTablet()) {
                            CardInterestCell(parent.context).apply {
                                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_horizontal_padding).let {
                                        setMargins(it, it, it, it)
                                    }
                                }
                            }
                        } else {
                            TextInterestCell(parent.context).apply {
                                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                    DisplayUtils.dpToPx(8).let {
                                        setMargins(it, it, it, it)
                                    }
                                }
                            }
                        }
                    }
                }
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever returns CellViewHolder.
        holder as CellViewHolder
        val item = getItem(position)
        // Header, loading and error cells need no binding, because their content was set when they
        // were created.
        if (item is ListItem.InterestItem) {
            val cell = holder.itemView as InterestCell
            val interest = item.interest
            val controller = selectionController
            cell.name?.text = interest.name
            // The description view is optional on a cell. An empty or null description uses GONE,
            // so the view takes no space.
            cell.description?.let {
                val description = interest.description
                if (!TextUtils.isEmpty(description)) {
                    it.visibility = View.VISIBLE
                    it.text = description
                } else {
                    it.visibility = View.GONE
                }
            }
            cell.subscribeButton?.visibility = View.VISIBLE
            controller.bindSelection(cell, interest)
            // Mode 0 selects ActionClickListener's interest-click branch, which casts the
            // arguments in this order: controller, interest, cell.
            cell.setOnClickListener(ActionClickListener(controller, interest, cell, 0))
            if (cell.image != null) {
                // The tag ties the cell to this interest, so image results arriving after the cell was rebound are dropped
                val hashCode = interest.interestId.hashCode()
                cell.tag = hashCode
                // Waiting for pre-draw means the cell has been laid out, so its width is known
                // when the image URL is built.
                cell.viewTreeObserver.addOnPreDrawListener(ImagePreDrawListener(cell, hashCode, controller, interest))
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as CellViewHolder
        super.onViewRecycled(holder)
        holder.itemView.let {
            if (it is InterestCell)
                // Resets the tag before reuse, so callbacks still pending for the previous
                // interest fail their tag comparison.
                it.resetTag()
        }
    }

    companion object {
        /**
         * getItemViewType returns these values directly, so they must stay distinct. The loading
         * and error values also serve as ListItem defaults.
         */
        private val VIEW_TYPE_INTEREST = 2
        private val VIEW_TYPE_HEADER = 1
        private val VIEW_TYPE_LOADING = 3
        private val VIEW_TYPE_ERROR = 4

        val DIFF_CALLBACK: DiffUtil.ItemCallback<ListItem> = object : DiffUtil.ItemCallback<ListItem>() {
            override fun areItemsTheSame(old: ListItem, new: ListItem): Boolean {
                // Items of different kinds, or two loading or error items, count as the same item,
                // and areContentsTheSame then decides by view type. For example, a HeaderItem
                // replaced by a LoadingItem is reported as a change in place, not as a removal
                // plus an insertion. Interests match by name, so two interests with equal names
                // are treated as one item.
                var result = true
                if (old is ListItem.HeaderItem && new is ListItem.HeaderItem) {
                    result = old.headerType == new.headerType
                } else if (old is ListItem.InterestItem && new is ListItem.InterestItem) {
                    result = old.interest.name == new.interest.name
                }
                return result
            }

            override fun areContentsTheSame(old: ListItem, new: ListItem): Boolean {
                var result = old.viewType == new.viewType
                if (result && old is ListItem.InterestItem && new is ListItem.InterestItem) {
                    // Interests with matching names have the same contents only if their
                    // interestId values are equal. Fields such as description are not compared, so
                    // a change to them alone does not trigger a rebind.
                    result = !(old.interest.interestId != new.interest.interestId)
                }
                return result
            }
        }
    }

}
