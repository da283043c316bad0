package app.feed2

import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose rows are replaced as a whole (a collections list, a feed dialog's entries):
 * setItems swaps the rows, the owner then calls notifyDataSetChanged.
 */
abstract class FeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<Any?>()

    open fun setItems(list: List<*>?) {
        items.clear()
        if (list != null) items.addAll(list)
    }

    override fun getItemCount(): Int = items.size
}
