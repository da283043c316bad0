/*
 * SwipeRefreshLayout that stops intercepting a gesture once it travels horizontally beyond the
 * system touch slop, leaving sideways drags to the children.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SwipeRefreshLayoutEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f

    // Horizontal drags beyond the touch slop are left to the children
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Records the starting x. Only horizontal distance is compared, so vertical
                // movement never blocks the refresh pull.
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                // For example, with a slop of 16px a 20px sideways move returns false, and the
                // child keeps the gesture.
                if(Math.abs(ev.x - lastX) > touchSlop) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

}
