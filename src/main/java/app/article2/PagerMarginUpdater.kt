package app.article2

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.binding.ListPanelBinding

class PagerMarginUpdater(private val holder: ListPanelBinding) : ((Int, Int) -> Any?) {
    override fun invoke(topInset: Int, bottomInset: Int) {
        val viewPager = holder.content.viewPager
        viewPager.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Only the bottom inset is applied, e.g. 48 gives a 48 px bottom margin.
            bottomMargin = bottomInset
        }
    }
}
