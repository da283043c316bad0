/*
 * Hosts the view-based CalendarView in Compose and draws nothing unless currentIssue has a date.
 * The view is built once, with a listener that forwards picked dates to onDateSelected. Each
 * update pushes the current date, the issue list and a formatted subtitle into the view, then
 * refreshes it.
 */
package app.issues2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import issue.CurrentIssue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date

@Composable
fun IssueCalendar(
    modifier: Modifier = Modifier,
    issues: List<IssueDateInfo>,
    currentIssue: CurrentIssue?,
    onDateSelected: (Date) -> Unit
) {
    val subtitle = stringResource(R.string.title_publishing_subtitle, "daily")

    val date = currentIssue?.date
    if (date != null) {
        AndroidView(
            factory = { ctx ->
                CalendarView(ctx, null).apply {
                    // The listener is attached only here in the factory, so it keeps the
                    // onDateSelected from the first composition.
                    setListener(DateSelectListener(onDateSelected))
                }
            },
            modifier = modifier,
            update = {
                it.setData(date, issues, subtitle, true)
                it.refresh()
            }
        )
    }
}
