package app.listeners2

import android.view.View
import app.article2.ArticleFragment
import app.reader.popup.FontPopup

/**
 * ToolbarClickListener's kinds 2 and 4, moved out unchanged: they read another version's members
 * (ArticleFragment.binding/isPageChangeFromButton, FontPopup.listener.onSettingsClick/actionTaken).
 * No app code hands ToolbarClickListener kind 2 or 4 (callers use 0 and 5 to 9). Kept out of the
 * build (README, left-out list).
 */
class ToolbarClickListenerOtherBranches(val type: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            2 -> (target as ArticleFragment ).run {
                // Reversed navigation moves forward one page; otherwise the button moves back one.
                val step = if (reversedNavigation) 1 else -1
                val currentItem = binding.viewPager.currentItem
                // Set before setCurrentItem, so the flag is already true when the page change is
                // reported.
                isPageChangeFromButton = true
                binding.viewPager.setCurrentItem(currentItem + step, true)
            }
            4 -> (target as FontPopup ).run {
                listener?.onSettingsClick()
                // Marked before dismiss, so dismissal can see that an action was taken.
                actionTaken = true
                dismiss()
            }
        }
    }
}
