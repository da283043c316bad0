/*
 * Counts items from the last attached child onward. For example, 50 items with the last child at
 * position 44 gives 6. With no children or no adapter, it returns -1.
 */
package app.ui.support

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.countRemainingItems(): Int {
    val childCount = childCount
    return when {
        childCount > 0 -> {
            val displayedItemPosition = getChildAdapterPosition(getChildAt(childCount - 1))
            adapter?.let { adapter -> adapter.itemCount - displayedItemPosition } ?: -1
        }
        else -> -1
    }
}
