/*
 * Hands the same window insets to each child in turn, so no child or CoordinatorLayout behaviour
 * consumes them first. The insets are returned as received.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children

/** A coordinator layout that hands the window insets to every child (as InsetsDispatchingRelativeLayout). */
open class InsetsDispatchingCoordinatorLayout : CoordinatorLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        return insets.apply { this@InsetsDispatchingCoordinatorLayout.children.forEach { it.dispatchApplyWindowInsets(insets) } }
    }
}
