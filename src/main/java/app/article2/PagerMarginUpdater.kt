/*
 * Sets the pager's bottom margin to the bottom inset, editing its existing MarginLayoutParams,
 * which updateLayoutParams then applies back to the view.
 */
package app.article2

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import app.binding.ArticleFragmentBinding

class PagerMarginUpdater(private val holder: ArticleFragmentBinding) : ((Int, Int) -> Unit) {
    override fun invoke(topInset: Int, bottomInset: Int) {
        val viewPager = holder.viewPager
        viewPager.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = bottomInset
        }
    }
}
