package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.listeners2.LabeledEditTextFocusListener
import com.evsanor.pressreader.android.hc.R

/**
 * A form field with its label above the input; the label turns to the brand colour while the
 * input has focus and back to white when it loses it.
 */
open class LabeledEditTextLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    @JvmField val label: TextView = TextView(context).apply {
        setTextColor(resources.getColor(R.color.white, context.theme))
    }

    @JvmField val textView: EditText = EditText(context)

    init {
        orientation = VERTICAL
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        textView.onFocusChangeListener = LabeledEditTextFocusListener(this)
    }
}
