package app.common

import androidx.core.widget.ContentLoadingProgressBar

/**
 * A view update posted to the view's own queue. Kind 1 shows a loading progress bar.
 */
class ViewTaskRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as ContentLoadingProgressBar).show()
        }
    }
}
