/*
 * Shows a CalendarView in a focusable popup with a transparent background. The popup is sized to
 * its content on phones and is 400 dp wide on tablets. The date handler is kept as onDateSelected.
 * The subscriptions container is emptied on every dismiss, so work added while the popup is open
 * ends when it closes.
 */
package app.calendar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import display.DisplayUtils
import app.publications2.DateSelectionHandler
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date

class CalendarPopup(
        context: Context,
        val router: RouterFragment,
        handler: DateSelectionHandler
) : PopupWindow(context) {
    val onDateSelected: (Date) -> Unit = handler
    val subscriptions = CompositeDisposable()

    val calendarView = CalendarView(context, null)

    init {
        contentView = calendarView
        width = if (!DisplayUtils.isTablet()) ViewGroup.LayoutParams.WRAP_CONTENT else DisplayUtils.dpToPx(400)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the window has closed; clear disposes the held subscriptions but leaves the
        // container usable for a later showing.
        subscriptions.clear()
    }

    // Centered on phones, at the anchor's position on tablets.
    override fun showAsDropDown(anchor: View) {
        if (!DisplayUtils.isTablet()) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0)
        } else {
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            // Puts the popup's top-left corner on the anchor's top-left screen position, so it
            // covers the anchor rather than dropping below it.
            showAtLocation(anchor, Gravity.TOP or Gravity.START, location[0], location[1])
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
