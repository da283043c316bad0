package app.calretra

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs
import ui.search.OrderBinding as SearchBinding

/**
 * AppBarLayout OnOffsetChangedListener that shifts the content horizontally
 * in proportion to how far the app bar is collapsed, while the search bar is visible.
 */
class ParallaxOffsetListener(private val binding: SearchBinding,
                             private val parallaxFactor: Float) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val totalScrollRange = appBarLayout.totalScrollRange.toFloat()
        // A zero scroll range would make the ratio NaN or infinite. The offset is also left
        // unchanged while the search bar is hidden.
        if (totalScrollRange == 0F || (binding.searchBar.visibility != View.VISIBLE)) {
            return
        }
        // verticalOffset runs from 0 down to -totalScrollRange, so the ratio is 0..1. For example,
        // -150 of 300 gives 0.5.
        val absOffset = abs(verticalOffset / totalScrollRange)
        binding.content.translationX = absOffset * parallaxFactor
    }
}
