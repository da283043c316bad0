package app.onboarding2

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Gives the header row and the footer row the whole width of the grid; every other cell takes one
 * column.
 */
class SpanSizeLookup(private val adapter: HasHeader, private val spanCount: Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        if ((position == 0 && adapter.hasHeader()) || position == adapter.getFooterPosition()) spanCount else 1
}
