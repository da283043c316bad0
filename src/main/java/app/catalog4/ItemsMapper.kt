/*
 * Turns a calendar response and a product code into one IssueCalendarEntity per calendar item,
 * building each issue key from the code, date and version. It also builds a page-1 thumbnail URL
 * from ItemInfo's link. An empty item list yields an empty list.
 */
package app.catalog4

import app.uri.buildPageUrl
import app.providers.ItemInfo
import app.issue.IssueCalendarResponseDto
import app.download.state.IssueCalendarEntity
import app.mapping.AbstractSerializer
import java.text.SimpleDateFormat
import java.util.Locale

class ItemsMapper(private val catalogResourcesRemoteDataSource: ItemInfo) : AbstractSerializer<Pair<IssueCalendarResponseDto, String>, List<IssueCalendarEntity>>() {

    /**
     * Dates are written as yyyyMMdd using the device's default locale.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

    override fun map(from: Pair<IssueCalendarResponseDto, String>): List<IssueCalendarEntity> {
        val (calendarItems, productCode) = from
        return calendarItems.items.map {
            // product code + yyyyMMdd + "000000" + two-digit version + "001001"
            val issueCode = "$productCode${dateFormat.format(it.date)}000000${it.version.padStart(2,'0')}001001"
            val thumbnailUrl = (catalogResourcesRemoteDataSource.link.value as String?).buildPageUrl(issueCode, 1)
            IssueCalendarEntity(
                disabled = it.disabled,
                paid = it.paid,
                version = it.version,
                key = issueCode,
                date = it.date,
                thumbnailUrl = thumbnailUrl,
            )
        }
    }
}
