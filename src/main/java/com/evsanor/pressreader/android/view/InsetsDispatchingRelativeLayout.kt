package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.RelativeLayout
import androidx.core.view.children

class InsetsDispatchingRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    // Hands the insets to every child instead of stopping at the first one that consumes them.
    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        // Every child gets the original insets and its result is ignored. The caller gets back the
        // same insets it passed in.
        return insets.apply { this@InsetsDispatchingRelativeLayout.children.forEach { it.dispatchApplyWindowInsets(insets) } }
    }
}
