package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView for the list layout that can be held at a fixed height: while [fixedHeight] is above
 * 0, a posted MainActionRunnable applies it through [setHeight].
 */
class ListLayoutRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    @JvmField var fixedHeight = 0

    fun setHeight(height: Int) {
        val params = layoutParams ?: return
        if (params.height != height) {
            params.height = height
            layoutParams = params
        }
    }
}
