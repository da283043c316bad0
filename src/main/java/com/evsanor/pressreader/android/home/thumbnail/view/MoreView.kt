/*
 * Inflates the more_view layout into this FrameLayout at construction, so all of its content comes
 * from that layout.
 */
package com.evsanor.pressreader.android.home.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.pressreader.android.hc.R

class MoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.more_view, this)
    }
}
