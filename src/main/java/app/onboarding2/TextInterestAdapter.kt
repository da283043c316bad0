/*
 * Shows a list of strings as text interest cells and reports the tapped string to an
 * OnItemClickListener. Every row uses one view type: onCreateViewHolder builds a wrap-content
 * TextInterestCell with 8dp margins on all sides. onBindViewHolder sets the cell's name and
 * attaches a TextInterestClickListener that holds the bound position.
 */
package app.onboarding2

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import display.DisplayUtils
import com.evsanor.pressreader.android.onboarding.view.TextInterestCell

class TextInterestAdapter(val items: ArrayList<String>,
                          val listener: OnItemClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(item: String)
    }

    /**
     * The count is read from the live ArrayList, so a caller that changes items must notify the
     * adapter.
     */
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var textCell = TextInterestCell(parent.context, null, false).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                val margin = DisplayUtils.dpToPx(8)
                topMargin = margin
                bottomMargin = margin
                leftMargin = margin
                rightMargin = margin
            }
        }

        return TextViewHolder(textCell)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as TextViewHolder
        (holder.itemView as TextInterestCell).apply {
            name?.text = items[position]
            // The listener keeps the position from bind time and reads items at click time. If the
            // list changes without a rebind, a click reports whatever string is now at that index.
            setOnClickListener(TextInterestClickListener(this@TextInterestAdapter, position))
        }
    }

    class TextViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
