package com.evsanor.pressreader.android.newspaperview

import android.content.Context
import android.util.AttributeSet

/** The render view that shows one page at a time. */
open class SinglePageNewspaperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseRenderView(context, attrs) {
    init {
        setSinglePageMode(true)
    }
}
