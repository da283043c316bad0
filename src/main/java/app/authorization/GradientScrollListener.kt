/*
 * Runs the supplied gradient adjustment each time the observed view tree scrolls.
 */
package app.authorization

import android.view.ViewTreeObserver

class GradientScrollListener(func: () -> Unit) : ViewTreeObserver.OnScrollChangedListener {

    val adjustGradientBackground = func

    override fun onScrollChanged() {
        this.adjustGradientBackground.invoke()
    }
}
