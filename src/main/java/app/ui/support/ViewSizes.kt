package app.ui.support

import android.view.LayoutInflater
import android.view.View

/** The inflater of the view's context. */
val View.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(context)

/**
 * Calls the action with the view's height now when it is laid out, and again after every layout
 * that changes the height.
 */
fun View.doOnHeightChanged(action: (height: Int) -> Unit) {
    if (height > 0) action(height)
    addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
        if (bottom - top != oldBottom - oldTop) action(bottom - top)
    }
}

/** The inflater of the view's context. */
@JvmName("layoutInflaterOf")
fun getLayoutInflater(view: View): LayoutInflater = LayoutInflater.from(view.context)
