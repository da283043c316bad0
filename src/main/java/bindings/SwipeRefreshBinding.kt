package bindings

import androidx.viewbinding.ViewBinding
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx

/** The pull-to-refresh part of the home feed layout; the root is the refresh layout itself. */
class SwipeRefreshBinding(
    private val rootView: SwipeRefreshLayoutEx,
    @JvmField val swipeRefreshLayout: SwipeRefreshLayoutEx,
) : ViewBinding {
    override fun getRoot(): SwipeRefreshLayoutEx = rootView
}
