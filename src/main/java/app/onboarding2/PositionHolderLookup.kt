/*
 * Returns the holder bound at an adapter position in the wrapped RecyclerView, or null if none is
 * bound there, for example while a layout is still pending.
 */
package app.onboarding2

import androidx.recyclerview.widget.RecyclerView

internal class PositionHolderLookup(private val recyclerView: RecyclerView) : (Int) -> RecyclerView.ViewHolder? {

    override fun invoke(position: Int): RecyclerView.ViewHolder? {
        return recyclerView.findViewHolderForAdapterPosition(position)
    }
}
