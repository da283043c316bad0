/*
 * On each touch down of a video (not audio) view, toggles the control panel: showing it schedules
 * overlayHandler after 3000 ms, and hiding it cancels that pending run.
 */
package app.ui2

import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.view.VideoView

class VideoControlsTouchListener(
    private val videoView: VideoView
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!videoView.isAudio) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val controlsView = videoView.mControlPanel
                val controlsOverlayHandler = videoView.overlayHandler
                if (controlsView.visibility == View.GONE) {
                    controlsView.visibility = View.VISIBLE
                    controlsView.postDelayed(controlsOverlayHandler, 3000)
                } else {
                    controlsView.visibility = View.GONE
                    controlsView.removeCallbacks(controlsOverlayHandler)
                }
            }
        }
        // The touch is consumed only in full screen, so otherwise the view's own onTouchEvent
        // still runs.
        return videoView.mFullScreen
    }
}
