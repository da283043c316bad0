/*
 * Fetches the issue dates of a set of titles in one server request and returns them in ascending
 * order. call builds an XML payload from the title ids, an optional end date and page size, and a
 * skip count. It then attaches listeners that turn each date element of the response into an entry
 * and sends the request under the service held in key. Finally it sorts what the listeners
 * collected.
 */
package app.catalog5

import android.text.TextUtils
import com.evsanor.pressreader.android.core.Service
import app.access.ErrorCallback as IssueDateSubject
import app.auth.PublishDateTextListener
import app.remote.ItemStartListener2
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo as IssueDateWrapper
import app.remote.HttpRequestHelper
import app.remote.IssueDateComparatorAsc
import kotlin.jvm.internal.Ref
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable

class IssueDatesCallable(
    private val cids: List<String>,
    private val endDate: Ref.ObjectRef<Date?>,
    private val isPaged: Boolean,
    private val repository: LatestIssuesRepository,
    private val skip: Int,
    private val key: Pair<Service, *>
) : Callable<List<IssueDateWrapper>> {
    override fun call(): List<IssueDateWrapper> {
        // The end date is read from the shared reference when call runs, so a value set after
        // construction is the one sent.
        val date = endDate.element
        val s = key.first
        // A limit of 0 turns paging off below; for example, isPaged with a pageSize of 20 sends
        // <page-size>20</page-size>.
        val limit: Int = if (isPaged) repository.pageSize else 0

        // Ids are joined with commas, so ["a", "b"] gives <CIDs>a,b</CIDs>.
        var reqXml = "<CIDs>" + TextUtils.join(",", cids) + "</CIDs>"
        // The end date and page size are sent only for paged requests with a positive limit, and
        // the end date only when one is set; skip is always sent.
        if (isPaged && limit > 0) {
            if (null != date) {
                reqXml += "<end-date>" + SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.US
                ).format(date) + "</end-date>"
            }
            reqXml += "<page-size>$limit</page-size>"
        }
        reqXml += "<skip>" + skip + "</skip>"

        val issues = ArrayList<IssueDateWrapper>()
        val subject = IssueDateSubject<IssueDateWrapper>()
        val request = HttpRequestHelper("get-multiple-issue-dates", false)
        request.extraPayload = reqXml
        // Each <date> element adds an entry to issues through its start listener, and the
        // element's text fills in that entry's date.
        val dateEl = request.responseElement.getChild("date")
        dateEl.setStartElementListener(issuesElementListener(subject, issues))
        dateEl.setEndTextElementListener(parseDatesListener(subject))
        request.sendRequestDefault(s, null)
        // The list is returned in IssueDateComparatorAsc order, whatever order the server sent the
        // dates in.
        Collections.sort(issues, IssueDateComparatorAsc());
        return issues
    }

    /** Each date element starts a new issue date, filled from its attributes and kept in issues. */
    private fun issuesElementListener(subject: IssueDateSubject<IssueDateWrapper>, issues: MutableList<IssueDateWrapper>) =
        ItemStartListener2(1, subject, issues)

    /** The element's text is the issue date (yyyy-MM-dd) of the current entry. */
    private fun parseDatesListener(subject: IssueDateSubject<IssueDateWrapper>) = PublishDateTextListener(subject, 2)
}
