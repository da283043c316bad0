/*
 * Maps gestures to host actions. Swipes send SwipeLeft or SwipeRight events and a pinch calls
 * performDownload(2). A tap calls performDownload(0), or, when trackAnalytics is set, notifies
 * analytics and then calls performDownload(2, false, false).
 */
package com.evsanor.pressreader.android.ui

import android.view.MotionEvent
import app.ui2.TouchGestureListener

class ViewerGestureListener(val host: OrderFragment, val trackAnalytics: Boolean) : TouchGestureListener() {

    override fun onTap(event: MotionEvent) {
        if (trackAnalytics) {
            host.analyticsService.onRefresh()
            host.performDownload(2, false, false)
        } else {
            host.performDownload(0)
        }
    }

    override fun onSwipeLeft() {
        host.dispatchUiEvent(CatalogEvents.SwipeLeft)
    }

    override fun onSwipeRight() {
        host.dispatchUiEvent(CatalogEvents.SwipeRight)
    }

    override fun onPinch() {
        host.performDownload(2)
    }
}
