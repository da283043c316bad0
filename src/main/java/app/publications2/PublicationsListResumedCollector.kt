/*
 * Collects a flow of publication list resources while the lifecycle owner is resumed, and pushes
 * each emission into the fragment's sections adapter and loading status view. The outer collector
 * restarts collection each time the owner reaches RESUMED and cancels it when the owner drops
 * below that state. collectLatest cancels a handler that is still running when a newer list
 * arrives. The handler creates the adapter lazily at the first pre-draw and reuses it for later
 * updates, and null or empty data also clears the attached adapter's items.
 */
package app.publications2

import androidx.core.view.doOnPreDraw
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.access.Resource
import app.ui2.updateLoadingStatus
import app.publications5.PublicationsHubView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.LoadingStatusView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class PublicationsListResumedCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val publications: Flow<Resource<List<Any>>>,
    private val hubFragment: PublicationsFragment
) {
    suspend fun collect() {
        // Suspends until the owner is destroyed, and builds a fresh inner collector on every
        // resume.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            PublicationsListCollector(publications, hubFragment).collect()
        }
    }

    class PublicationsListCollector(
        private val publications: Flow<Resource<List<Any>>>,
        private val hubFragment: PublicationsFragment
    ) {
        suspend fun collect() {
            publications.collectLatest { listResult ->
                PublicationsListHandler(hubFragment).handle(listResult)
            }
        }
    }

    class PublicationsListHandler(
        private val hubFragment: PublicationsFragment
    ) {
        suspend fun handle(listResult: Resource<List<Any>>) {
            // While fromOnboardingLazy is true, an adapter holding 4 to 6 items has its first four
            // rows redrawn; for example, 3 or 7 items leave the rows untouched.
            if (hubFragment.fromOnboardingLazy.value) {
                hubFragment.sectionsAdapter?.let {
                    if (it.itemCount in 4..6) it.notifyItemRangeChanged(0, 4)
                }
            }
            // Null data becomes an empty list, so update always receives a list.
            val list = listResult.data ?: emptyList()

            val recyclerView = hubFragment.sectionsRecyclerView
            if (recyclerView != null && hubFragment.sectionsAdapter == null) {
                // the adapter is created once the list has been laid out
                recyclerView.doOnPreDraw {
                    hubFragment.sectionsAdapter = PublicationsHubView(it.context).apply {
                        update(it.context, list)
                    }
                    // The adapter is attached inside the pre-draw callback, so the recycler view
                    // has no adapter until its first pre-draw after creation.
                    recyclerView.adapter = hubFragment.sectionsAdapter
                }
            } else if (recyclerView != null) {
                hubFragment.sectionsAdapter?.update(recyclerView.context, list)
            }

            hubFragment.view?.let {
                updateLoadingStatus(
                    listResult,
                    it.findViewById<LoadingStatusView>(R.id.publications_loading_status_view),
                    hubFragment.activity?.getString(R.string.loading_publications)
                )
            }

            // Null data and an empty list are treated alike here; the safe cast leaves adapters of
            // other types untouched.
            if (listResult.data.isNullOrEmpty()) {
                hubFragment.sectionsRecyclerView?.adapter?.let {
                    (it as? PublicationsHubView)
                }?.items?.clear()
            }
        }
    }
}
