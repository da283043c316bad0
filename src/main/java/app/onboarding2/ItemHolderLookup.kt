/*
 * Returns the view holder bound at an adapter position in the wrapped RecyclerView, or null when
 * no holder is bound there.
 */
package app.onboarding2

import androidx.recyclerview.widget.RecyclerView

internal class ItemHolderLookup(private val recyclerView: RecyclerView) : (Int) -> RecyclerView.ViewHolder? {

    override fun invoke(position: Int): RecyclerView.ViewHolder? {
        return recyclerView.findViewHolderForAdapterPosition(position)
    }
}
