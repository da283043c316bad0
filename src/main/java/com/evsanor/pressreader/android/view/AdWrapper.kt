/*
 * Frame container that gives its content 15 dp of top and bottom padding and fills its parent's
 * width while wrapping its height.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import display.DisplayUtils

class AdWrapper @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    init {
        setPadding(0, DisplayUtils.dpToPx(15), 0, DisplayUtils.dpToPx(15))
        // Set in init, so a parent that adds this view without passing its own params uses these;
        // passing other params replaces them.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
