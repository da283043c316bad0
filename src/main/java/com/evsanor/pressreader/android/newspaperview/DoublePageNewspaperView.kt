package com.evsanor.pressreader.android.newspaperview

import android.content.Context
import android.util.AttributeSet

/** The render view that shows two-page spreads (landscape). */
open class DoublePageNewspaperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseRenderView(context, attrs) {
    init {
        setSinglePageMode(false)
    }
}
