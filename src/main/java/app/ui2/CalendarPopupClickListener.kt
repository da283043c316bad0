/*
 * Opens the calendar in a popup when the listener was built with showPopup set, and does nothing
 * otherwise. The width starts at eight 44 dp columns, grows to cover the anchor plus the
 * background padding, and on tablets is capped at half the screen width. The calendar's content is
 * created on first use with the day table shown, or detached from its old parent for reuse, then
 * measured so its height can place the popup. Tablets drop the popup from the anchor and phones
 * centre it in the window. The popup is then stored on the calendar and clearCalendarStackRunnable
 * is posted.
 */
package app.ui2

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.CalendarView
import androidx.core.content.ContextCompat
import app.nav.AppNavigator.RouterFragmentLookup as ActivityFinder
import display.DisplayUtils.dpToPx
import display.DisplayUtils.getScreenSize
import display.DisplayUtils.isTablet

private class CalendarPopupClickListener(
    private val showPopup: Boolean,
    private val calendar: CalendarView

) : View.OnClickListener {
    override fun onClick(v: View) {
        if (showPopup) {
            val popup = SafePopupWindow(calendar.context)
            val padding = Rect()
            popup.background.getPadding(padding)

            var popupWidth = dpToPx(44) * 8
            val anchorWidth = calendar.anchorView?.width ?: 0
            // Example: an anchor 600 px wide with 12 px of padding on each side gives 624,
            // replacing a smaller base width.
            if (popupWidth < padding.left + padding.right + anchorWidth)
                popupWidth = padding.left + padding.right + anchorWidth
            // On a tablet screen 1000 px wide, any width over 500 becomes 500, even when that is
            // narrower than the anchor.
            if (isTablet && (popupWidth > getScreenSize(calendar.context).x * 0.5))
                popupWidth = (getScreenSize(calendar.context).x * 0.5f).toInt()
            popup.width = popupWidth
            popup.setBackgroundDrawable(ContextCompat.getDrawable(calendar.context, R.drawable.drawable_pop_up_bg))
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT

            val contentView = calendar.content
            if (contentView == null) {
                val container = CalendarView.CalendarContainer(calendar.context)
                calendar.content = container
                val firstView = container.flipper.currentView as TableLayout
                calendar.showTable(firstView, CalendarView.ViewType.DAY)
            } else {
                // Detach the reused content from its previous parent before showing it again.
                (calendar.content?.parent as? ViewGroup)?.removeView(calendar.content)
            }
            popup.contentView = calendar.content

            popup.isOutsideTouchable = true
            popup.isTouchable = true
            popup.isFocusable = true
            // Both measure specs of 0 mean UNSPECIFIED, so the content reports its natural height
            // for the placement below.
            calendar.content?.measure(0, 0)

            val activity = ActivityFinder.findActivity(calendar.context)
            if (activity != null) {
                if (isTablet) {
                    val popupLocation = Rect()
                    computeVisibleRect(
                        popupLocation,
                        Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height),
                        calendar.anchorView
                    )

                    // When the anchor's visible bottom is less than the content height, for
                    // example bottom 300 and content 400, the popup is shifted up by the anchor
                    // height plus top padding; otherwise it is shifted up by the whole content
                    // height.
                    if (popupLocation.bottom - (calendar.content?.measuredHeight ?: 0) < 0) {
                        popup.showAsDropDown(
                            calendar.anchorView,
                            -padding.left,
                            -((calendar.anchorView?.measuredHeight ?: 0) + padding.top)
                        )
                    } else {
                        popup.showAsDropDown(
                            calendar.anchorView,
                            -padding.left,
                            -(calendar.content?.measuredHeight ?: 0)
                        )
                    }
                } else {
                    popup.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
                }
            }

            calendar.popup = popup
            calendar.post(calendar.clearCalendarStackRunnable)
        }
    }

}

/** The anchor's rectangle in window coordinates, clipped to bounds; empty without an anchor. */
private fun computeVisibleRect(out: Rect, bounds: Rect, anchor: View?) {
    if (anchor == null) {
        out.setEmpty()
        return
    }
    val location = IntArray(2)
    anchor.getLocationInWindow(location)
    out.set(location[0], location[1], location[0] + anchor.width, location[1] + anchor.height)
    // intersect leaves out unchanged when the rectangles do not overlap, so the empty rect is set
    // explicitly.
    if (!out.intersect(bounds)) out.setEmpty()
}
