package app.ui

import android.os.SystemClock
import android.view.View

abstract class DebouncedClickListener : View.OnClickListener {
    /**
     * Starts at 0, so the first click passes unless uptime is under one second.
     */
    var lastClickTime: Long = 0

    // Ignores clicks that come within one second of the last handled one.
    final override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return
        lastClickTime = SystemClock.elapsedRealtime()

        onDebouncedClick(v)
    }

    abstract fun onDebouncedClick(v: View)
}
