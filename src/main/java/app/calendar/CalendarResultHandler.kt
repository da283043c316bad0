/*
 * Handles calendar date-range results. A Success loads the controller's issues and the result's
 * ranges into the popup's calendar and redraws it. Idle emits the service and date on the
 * controller's event bus.
 */
package app.calendar

import app.access.Resource
import calendar.CalendarViewModel
import java.util.Date

class CalendarResultHandler(
    val popup: CalendarPopup,
    val controller: CalendarViewModel
) : Function1<Resource<List<Pair<Date?, Date?>>>, Unit> {

    override fun invoke(it: Resource<List<Pair<Date?, Date?>>>) {
        when (it) {
            is Resource.Success -> {
                popup.calendarView.setData(controller.issues, it.data, "", false)
                popup.calendarView.refresh()
            }
            is Resource.Idle -> {
                // With no service, nothing is emitted.
                val service = controller.service ?: return
                controller.eventBus.onNext(Pair(service, controller.date))
            }
            else -> {}
        }
    }
}
