/*
 * Places the owner's popup when asked to show as a drop-down, falling back to the owner's view
 * when no anchor is given. On tablets the window goes to the anchor's on-screen spot, shifted to
 * stay inside the screen; on phones it goes to the root's top-left corner. The window shown is
 * owner.popupWindow, not necessarily this instance.
 */
package app.ui4

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import app.ui2.ViewBounds
import display.DisplayUtils

class AnchoredPopupWindow(private val owner: PopupFragment, context: Context) : PopupWindow(context) {

    override fun showAsDropDown(anchor: View?) {
        val actualAnchor = anchor ?: owner.view
        if (actualAnchor != null) {
            if (DisplayUtils.isTablet()) {
                owner.popupWindow?.let { window ->
                    val root = actualAnchor.rootView
                    val rect = Rect()
                    actualAnchor.getGlobalVisibleRect(rect)
                    var anchorBottom = rect.top + window.height
                    
                    val screenSize = ViewBounds.getScreenSize()
                    val maxHeight: Int = screenSize.second
                    // A popup that would pass the screen height moves up by the overflow. For
                    // example, top 900, height 400 and screen 1200 give an offset of -100, so y is
                    // 800.
                    val yOffset = if (anchorBottom > maxHeight) -(anchorBottom - maxHeight) else 0
                    
                    val popupWidth = -window.width + actualAnchor.width
                    val anchorLeft = rect.left
                    // The popup is right-aligned to the anchor unless its left edge would fall
                    // below 0. For example, left 100, anchor 200 and popup 400 give 100-200<0, so
                    // x stays 100.
                    val xOffset = anchorLeft + if (anchorLeft + popupWidth < 0) 0 else popupWidth
                    
                    anchorBottom = rect.top + yOffset
                    window.showAtLocation(root, Gravity.NO_GRAVITY, xOffset, anchorBottom)
                }
            } else {
                owner.popupWindow?.showAtLocation(actualAnchor.rootView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }
}
