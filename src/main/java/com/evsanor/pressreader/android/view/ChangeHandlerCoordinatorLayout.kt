/*
 * Blocks touches from reaching child views while Conductor controller changes run. As a change
 * listener, each started change raises a counter and each completed change lowers it. Touch
 * interception checks that counter, so starts and completions must pair up for touches to flow
 * again.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

class ChangeHandlerCoordinatorLayout : com.evsanor.pressreader.android.view.InsetsDispatchingCoordinatorLayout, com.bluelinelabs.conductor.ControllerChangeHandler.ControllerChangeListener {

    // Number of controller changes currently running; touches are intercepted while it is positive.
    var transitionCount = 0

    override fun onChangeCompleted(to: com.bluelinelabs.conductor.Controller?, from: com.bluelinelabs.conductor.Controller?, isPush: Boolean, container: ViewGroup, handler: com.bluelinelabs.conductor.ControllerChangeHandler) {
        // Only when every started change has completed does the count return to zero.
        transitionCount--;
    }

    override fun onChangeStarted(to: com.bluelinelabs.conductor.Controller?, from: com.bluelinelabs.conductor.Controller?, isPush: Boolean, container: ViewGroup, handler: com.bluelinelabs.conductor.ControllerChangeHandler) {
        transitionCount++;
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // With two overlapping changes the count is 2; after one completes it is 1, so touches are
        // still intercepted.
        return transitionCount > 0 || super.onInterceptTouchEvent(event)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
