/*
 * Runs the supplied gradient adjustment before every draw and returns true so drawing goes ahead.
 */
package app.authorization

import android.view.ViewTreeObserver

class GradientPreDrawListener(func: () -> Unit) : ViewTreeObserver.OnPreDrawListener {

    val adjustGradientBackground = func

    override fun onPreDraw(): Boolean {
        this.adjustGradientBackground.invoke()
        return true
    }
}
