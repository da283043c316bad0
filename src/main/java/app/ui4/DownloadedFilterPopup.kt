/*
 * Shows DownloadedFilterPanelView in a focusable popup 300 dp wide with wrap-content height, a
 * background taken from the theme and 10 dp elevation, and places it below an anchor at computed
 * screen coordinates.
 */
package app.ui4

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.di4.AppContainer
import display.DisplayUtils
import androidx.core.content.ContextCompat
import app.ui.resolveThemeAttribute
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView

internal class DownloadedFilterPopup(c: Context) : PopupWindow(c) {
    val panelView: DownloadedFilterPanelView

    init {
        this.panelView = DownloadedFilterPanelView(c, null)
        this.panelView.setIsPopup(true)

        this.contentView = this.panelView
        this.width = DisplayUtils.dp(300)
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true

        val styleId = resolveThemeAttribute(c, R.attr.popUpDialogBg, R.drawable.drawable_pop_up_bg)

        setBackgroundDrawable(
            ContextCompat.getDrawable(
                c, styleId
            )
        )

        elevation = DisplayUtils.dp(10).toFloat()
    }

    /**
     * Places the popup directly below the anchor's bottom edge. When the layout is not RTL, x
     * moves left by 300 dp minus the anchor's measured width, so the right edges line up; a 100 dp
     * anchor gives a 200 dp shift. The anchor must already be measured.
     */
    override fun showAsDropDown(anchor: View) {
        val location = IntArray(2)
        var offset = 0

        val rtl = AppContainer.instance().displayConfig.isRtl()

        if (!rtl) {
            offset = DisplayUtils.dp(300) - anchor.measuredWidth
        }

        anchor.getLocationOnScreen(location)

        showAtLocation(
            anchor,
            Gravity.TOP or Gravity.START, location[0] - offset, location[1] + anchor.measuredHeight
        )
    }
}
