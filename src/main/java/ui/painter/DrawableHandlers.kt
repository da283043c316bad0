/*
 * Keeps one main-looper Handler, created on first access and shared.
 */
package ui.painter

import android.os.Handler
import android.os.Looper

object DrawableHandlers {
    val mainHandler = lazy(LazyThreadSafetyMode.NONE) {
        Handler(Looper.getMainLooper())
    }
}
