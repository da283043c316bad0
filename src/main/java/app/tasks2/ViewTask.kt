package app.tasks2

import com.evsanor.pressreader.android.reading.nativeflow.views.animatedimage.AnimatedImageSwitcher

/**
 * A task posted to a view's UI thread; kind chooses what it does. Kind 4: after a cover was set
 * without animation, the image switcher's foreground lets go of the drawable of an earlier fade.
 */
class ViewTask(private val kind: Int, private val view: Any) : Runnable {
    override fun run() {
        when (kind) {
            else -> (view as AnimatedImageSwitcher).foregroundImage.setImageDrawable(null)
        }
    }
}
