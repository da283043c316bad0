/*
 * Runs one of two UI actions chosen by type. Type 0 pushes a hotspot status into a view model's
 * column count subject. Any other type sends a simulated tap to a video web view. Both refs are
 * cast according to type, and a wrong pairing throws a ClassCastException.
 */
package app.publications.hub

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import app.hotspot.HotSpotStatusModel
import com.evsanor.pressreader.android.view.VideoWebView

class MultiActionRunnable(
    private val type: Int,
    private val ref1: Any,
    private val ref2: Any
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val vm = ref1 as PublicationsHubViewModel
                val pair = ref2 as Pair<*, *>
                // ref2 must be an android Pair whose first element is a HotSpotStatusModel. Only
                // that element's status is forwarded.
                vm.columnCountSubject.accept((pair.first as HotSpotStatusModel).status)
            }
            // Kind 1 (another version's) is in MultiActionRunnableOtherBranches, out of the build.
            else -> {
                // Simulates a tap in the middle of the video view
                val webView = ref1 as VideoWebView
                val parent = ref2 as ViewGroup
                val now = SystemClock.uptimeMillis()
                val params = webView.mViewParams
                // The tap point is the view's center in its parent's coordinates. For example,
                // margins of 10 and 20 with a 300×200 size give the point (160, 120).
                val touchX = params.leftMargin + params.width / 2
                val touchY = params.topMargin + params.height / 2
                // The down event has downTime now and eventTime now+100. The up event runs from
                // now+101 to now+300.
                val down = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, touchX.toFloat(), touchY.toFloat(), 0)
                val up = MotionEvent.obtain(now + 101, now + 100 * 3, MotionEvent.ACTION_UP, touchX.toFloat(), touchY.toFloat(), 0)
                // Down is dispatched before up so the parent receives a complete press and
                // release.
                parent.dispatchTouchEvent(down)
                parent.dispatchTouchEvent(up)
            }
        }
    }
}
