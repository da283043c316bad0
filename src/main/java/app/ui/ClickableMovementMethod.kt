/*
 * Handles finger lifts on a TextView's text when a listener is set. It maps the touch point to a
 * character offset, looks for a clickable span there and passes that span's URL to the listener,
 * consuming the event. Other actions, no listener, no layout yet or no span under the finger all
 * fall back to LinkMovementMethod.
 */
package app.ui

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement that hands a tapped link's URL to clickListener instead of opening it. Without a
 * listener, links behave as usual.
 */
class ClickableMovementMethod : LinkMovementMethod() {

    var clickListener: ((String) -> Unit)? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val listener = clickListener
        if (listener == null || event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
        // Remove the padding and add the scroll so that x and y are in the layout's coordinates.
        // For example, a tap at y=50 with 10 padding and 20 scrolled lands at layout y=60.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val span = buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
            ?: return super.onTouchEvent(widget, buffer, event)
        Selection.removeSelection(buffer)
        // A ClickableSpan that is not a URLSpan still consumes the tap but passes an empty string.
        listener((span as? URLSpan)?.url ?: "")
        return true
    }
}
