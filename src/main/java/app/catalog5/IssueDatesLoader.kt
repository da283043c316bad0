/*
 * Fetches issue dates for one publication through the get-issue-dates request. The payload is
 * built from the first cid, an optional end date and an optional page-size limit. Each date
 * element of the response is parsed into a list, which is then sorted and trimmed to dates no
 * later than the end date.
 */
package app.catalog5

import app.access.ErrorCallback
import app.auth.PublishDateTextListener
import app.remote.HttpRequestHelper
import app.remote.IssueDateComparatorDesc
import app.remote.ItemStartListener2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

internal class IssueDatesLoader constructor(
    private val cids: List<String>,
    private val key: Pair<Service, *>,
    private val hasLimit: Boolean,
    private val owner: LatestIssuesRepository,
    private val endDate: Date?,
) : Callable<List<IssueDateInfo>> {
    override fun call(): List<IssueDateInfo> {
        // Only the first cid is used, and first() throws NoSuchElementException on an empty list.
        val cid = cids.first()
        val service = key.first
        // A limit of 0 means no limit element is sent. With hasLimit, a pageSize of 20 gives
        // <limit>20</limit>.
        val limit = if (hasLimit) owner.pageSize else 0

        var getIssueDatesRequestPayload = "<CID>$cid</CID>"
        if (endDate != null)
            // The date is formatted with Locale.US, so digits do not depend on the device locale.
            getIssueDatesRequestPayload += "<end-date>${
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this@IssueDatesLoader.endDate)
            }</end-date>"
        getIssueDatesRequestPayload += "<format>simple</format>"

        if (limit > 0)
            getIssueDatesRequestPayload += "<limit>$limit</limit>"

        var list = ArrayList<IssueDateInfo>()
        val error = ErrorCallback<Any?>()
        // Listeners on each date element add entries to list and report problems through error.
        HttpRequestHelper("get-issue-dates", false)
            .apply {
                extraPayload = getIssueDatesRequestPayload
                responseElement.getChild("date").run {
                    setStartElementListener(ItemStartListener2(1, error, list))
                    setEndTextElementListener(PublishDateTextListener(error, 2))
                }
            }.sendRequestDefault(service, null)

        // Sorting happens before filtering, so the filtered copy keeps the comparator's order.
        Collections.sort(list, IssueDateComparatorDesc())
        if (endDate != null)
            // Dates equal to endDate are kept, since only after() is excluded. This check compares
            // full Date values, while the payload sent only day precision.
            list = list.filterTo(ArrayList<IssueDateInfo>()) { !it.date.after(endDate) }

        return list
    }
}
