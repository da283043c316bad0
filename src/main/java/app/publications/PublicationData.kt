/*
 * Holds publication listing data: the active filter, newspaper and issue lists, and latest issues
 * grouped by string key; the defaults give an empty state using the all filter.
 */
package app.publications

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import com.evsanor.pressreader.android.publications.model.HubItem

data class PublicationData(
    val isSingleTitle: Boolean = false,
    val thumbnailUrl: String? = null,
    val filter: NewspaperFilter = createAllFilter(),
    val newspapers: List<HubItem.Newspaper> = emptyList(),
    val issues: List<HubItem.Newspaper> = emptyList(),
    val latestIssues: HashMap<String, List<HubItem.Newspaper>> = hashMapOf()
)
