/*
 * Inflates view_auto_translate_prompt into this linear layout and exposes the prompt's message
 * text view and check box to callers, who fill in the text and read the checked state.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.evsanor.pressreader.android.hc.R

class AutoTranslatePromptView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    val messageTextView: AppCompatTextView
    val checkBox: AppCompatCheckBox

    init {
        // With attachToRoot true, inflate adds the layout's views to this layout and returns this,
        // so the lookups below search this view's own children.
        val root = LayoutInflater.from(context).inflate(R.layout.view_auto_translate_prompt, this, true)
        messageTextView = root.findViewById(R.id.message_text_view)
        checkBox = root.findViewById(R.id.check_box)
    }

}
