package app.ui2

import app.access.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import hub.items.HubEntry
import io.reactivex.ObservableEmitter

/** Passes a loaded publications resource on to [PublicationsViewModel.handlePublications]. */
class ReloadCallback(
    val owner: PublicationsViewModel,
    val flowBlocks: MutableList<HubEntry>,
    val emitter: ObservableEmitter<List<HubEntry>>,
    val service: Service
) : (Resource<List<CatalogIssue>>) -> Unit {

    /** Invokes the function on the given [p1] value. */
    override fun invoke(p1: Resource<List<CatalogIssue>>) {
        // Results go to the list and emitter captured when the load started, not to any later
        // request.
        owner.handlePublications(flowBlocks, emitter, p1, service)
    }
}
