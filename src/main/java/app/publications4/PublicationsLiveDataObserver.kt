package app.publications4

import androidx.lifecycle.Observer
import app.access.Resource
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import paging.PagedPublicationAdapter

/**
 * Publication lists following a LiveData, picked by kind:
 * 0 - a PublicationDetailsView in paged mode: the issues of each value go to its paged adapter;
 * 1 - a view that observes itself (the books search grid): the value is handed to its onChanged.
 */
class PublicationsLiveDataObserver(
    private val target: Any,
    private val extra: Any?,
    private val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val view = target as PublicationDetailsView
                @Suppress("UNCHECKED_CAST")
                val issues = (value as Resource<List<CatalogIssue>>?)?.data ?: return
                (view.itemsRecycler.adapter as? PagedPublicationAdapter)
                    ?.submitList(toHubItemViewPublications(issues.map { HubItem.Newspaper(it) }))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as Observer<Any?>).onChanged(value)
            }
        }
    }
}
