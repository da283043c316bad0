package com.evsanor.pressreader.android.core.dalravan.presentation

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The sponsor line of a book's details: a "brought to you by" label over the sponsor's name. The
 * screen fills both texts and shows or hides the view.
 */
class MiroVikLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** The two texts the screen fills. */
    class Binding(val broughtToYouBy: TextView, val sponsorName: TextView)

    val binding: Binding

    init {
        orientation = VERTICAL
        val label = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) }
        val name = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTypeface(typeface, Typeface.BOLD)
        }
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(name, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        binding = Binding(label, name)
    }
}
