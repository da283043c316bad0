/*
 * On each pull, swipe-to-refresh calls subscribeToServices on the fragment's view model.
 */
package app.publications2

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PullToRefreshListener(private val fragment: PublicationsFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModel.subscribeToServices()
    }

}
