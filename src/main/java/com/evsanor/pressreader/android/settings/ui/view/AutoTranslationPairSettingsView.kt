/*
 * Builds one removable language-pair row in code: a horizontal, vertically centred LinearLayout
 * whose title takes the free width and whose close button sits at the end; both are public so
 * callers can set the text and attach a click listener.
 */
package com.evsanor.pressreader.android.settings.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R

/** One language pair of the auto-translate settings: its title and a button that removes it. */
class AutoTranslationPairSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val titleText: TextView = TextView(context)
    val removeButton: ImageButton = ImageButton(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 16dp in pixels by density, truncated; only the left side is padded, so the close button
        // reaches the right edge.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, 0, 0, 0)
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        removeButton.setImageResource(R.drawable.ic_close)
        removeButton.contentDescription = context.getString(R.string.close)
        addView(removeButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
