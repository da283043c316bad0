package app.ui.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat

/**
 * Runs the action at once when the view has been laid out and no layout is pending; otherwise it runs
 * once, after the next layout.
 */
inline fun View.doOnLaidOut(crossinline action: (view: View) -> Unit) {
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        action(this)
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed before the action runs, so later layouts never repeat it.
                view.removeOnLayoutChangeListener(this)
                action(view)
            }
        })
    }
}

fun View.getLayoutInflater(): LayoutInflater {
    return LayoutInflater.from(context)
}

/** The inflater of this context. */
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/** [hide] and [show] called with the view as the argument. */
@JvmName("hideView")
fun hide(view: View) = view.hide()

@JvmName("showView")
fun show(view: View) = view.show()
