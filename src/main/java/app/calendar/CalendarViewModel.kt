package app.calendar

import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date

/**
 * The calendar popup's choice: the date goes to the popup's handler and the popup closes.
 */
class CalendarViewModel(
    private val popup: CalendarPopup,
    val calendar: calendar.CalendarViewModel
) : CalendarView.DateListener {

    override fun onDateSelected(date: Date) {
        calendar.date = date
        popup.onDateSelected(date)
        popup.dismiss()
    }

    override fun isMultiSelect(): Boolean = false
}
