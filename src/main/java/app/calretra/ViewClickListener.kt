package app.calretra

import android.view.View
import com.evsanor.pressreader.android.ui.OrderFragment

/**
 * Starts [OrderFragment.performDownload] on click; when [showAnalytics] is set,
 * reports to the analytics service first.
 */
class ViewClickListener(private val fragment: OrderFragment,
                        private val showAnalytics: Boolean) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The analytics call comes before the download. The branches pass 2 with both flags false,
        // or 0 with defaults.
        if (showAnalytics) {
            fragment.sessionTracker.onRefresh()
            fragment.performDownload(2, false, false)
        } else {
            fragment.performDownload(0)
        }
    }
}
