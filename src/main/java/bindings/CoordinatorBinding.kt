package bindings

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding

/** The home feed layout (article_flow_home_feed_fragment): its coordinator root and refresh part. */
class CoordinatorBinding(
    private val rootView: CoordinatorLayout,
    @JvmField val inner: SwipeRefreshBinding,
    @JvmField val coordinatorLayout: CoordinatorLayout,
) : ViewBinding {
    @JvmField val swipeRefresh: SwipeRefreshBinding = inner

    override fun getRoot(): CoordinatorLayout = rootView
}
