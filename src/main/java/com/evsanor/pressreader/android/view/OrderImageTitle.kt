package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The title over an issue's image on the order screen; hidden while there is no title.
 */
class OrderImageTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun setTitle(title: String?) {
        text = title
        visibility = if (title.isNullOrEmpty()) GONE else VISIBLE
    }
}
