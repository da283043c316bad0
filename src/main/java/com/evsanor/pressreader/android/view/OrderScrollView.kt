/*
 * Nested scroll view that answers every request to focus a descendant with false, so no child
 * takes focus that way and the view reports none was found.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class OrderScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    NestedScrollView(context, attrs, defStyleAttr){
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?) = false
}
