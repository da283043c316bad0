/*
 * Rebuilds the home feed's flow adapter when the user pulls to refresh.
 */
package homefeed

import androidx.activity.b_2
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx
import app.homefeed.HomeFeedRepository

internal class PullRefreshListener(
    private val refreshLayout: SwipeRefreshLayoutEx,
    private val screen: HomeFeedFragment
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // Shows the spinner immediately; this listener never clears it.
        refreshLayout.isRefreshing = true
        // Swaps in an adapter built on a new repository, reusing the fragment's callbacks, network
        // config, layout manager and data source.
        screen.flowAdapter = screen.createRepository(
            HomeFeedRepository(null),
            screen.wrapListener(screen.callbacks),
            screen.flowContext.networkConfig,
            screen.flowContext.layoutManager,
            screen.getDataSource(),
            b_2(4, screen)
        )
    }
}
