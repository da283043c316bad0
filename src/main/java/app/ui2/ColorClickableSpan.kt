/*
 * Clickable span that paints its text in the color field after the base class applies its default
 * link styling.
 */
package app.ui2

import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan

internal abstract class ColorClickableSpan : ClickableSpan() {

    var color = 0
    var textColor: ColorStateList? = null

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
    }
}
