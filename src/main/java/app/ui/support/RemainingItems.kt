package app.ui.support

import androidx.recyclerview.widget.RecyclerView

/**
 * Call form of RecyclerView.countRemainingItems for callers that pass the list: -1 when it has no
 * children or no adapter.
 */
fun countRemainingItems(recyclerView: RecyclerView): Int = recyclerView.countRemainingItems()
