package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.ViewSwitcher
import androidx.core.view.children

open class InsetsDispatchingViewSwitcher : ViewSwitcher {
    constructor (context: Context) : super(context)
    constructor (context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Hands the insets to every child instead of stopping at the first one that consumes them.
    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        // Every child gets the original insets and its result is ignored. The caller gets back the
        // same insets it passed in.
        return insets.apply { this@InsetsDispatchingViewSwitcher.children.forEach { it.dispatchApplyWindowInsets(insets) } }
    }
}
