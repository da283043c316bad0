/*
 * Frame layout that lets an outside listener observe each touch event passing through its
 * intercept step, without changing whether the event is intercepted.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.ui2.MotionEventListener

class FrameLayoutInterceptingTouches @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    var interceptTouchListener: MotionEventListener? = null

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // The result of super is returned unchanged, so children still receive the touch.
        interceptTouchListener?.onMotionEvent(event)
        return super.onInterceptTouchEvent(event)
    }
}
