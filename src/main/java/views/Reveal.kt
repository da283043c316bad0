package views

import android.view.View

/** Makes a hidden view visible, fading it in; a view already shown is left as it is. */
fun View.reveal() {
    if (visibility == View.VISIBLE) return
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(200L).start()
}
