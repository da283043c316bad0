/*
 * On a click, stores the position as the calendar's selected position and shows the given table at
 * the preceding view type of this listener's type.
 */
package app.ui2

import android.view.View
import android.widget.TableLayout
import com.evsanor.pressreader.android.view.CalendarView

private class CalendarSelectClickListener(
    private val calendar: CalendarView,
    private val position: Int,
    private val table: TableLayout,
    private val viewType: CalendarView.ViewType

) : View.OnClickListener {

    override fun onClick(v: View) {
        calendar.selection.selectedPosition = position
        calendar.showTable(table, viewType.previousViewType)
    }

}
