/*
 * Scroll container that drives an article header parallax and, on phones only, the header binder's
 * scroll reaction and end-of-article detection. Each scroll change reads the details view, the
 * scroller and the header binder from the listener, which it casts to the scroll handler.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.ui2.ArticleHeaderBinder
import headerstate.ArticleViewState
import app.tasks3.SliderActionRunnable
import display.DisplayUtils
import flow.ParallaxScrollHandler as ArticleScrollHandler

class ParallaxScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * onScrollChanged casts this to ArticleScrollHandler, so any other ScrollListener
     * implementation throws ClassCastException.
     */
    var listener: ScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        val current = listener
        if (current != null) {
            // Positive when scrolling down. For example, oldt 100 and t 130 give dy 30.
            val dy = t - oldt
            val scrollHandler = current as ArticleScrollHandler
            val detailsView = scrollHandler.detailsView as ArticleDetailsView
            val scroller = scrollHandler.scrollView as ParallaxScrollView
            val headerBinder = scrollHandler.headerBinder as ArticleHeaderBinder
            // The header moves at half the scroll speed for the parallax effect
            val offset = Math.max(0, t / 2).toFloat()
            detailsView.parallaxHeader.translationY = offset
            // Tracks the deepest bottom edge reached so far and never decreases it. For example,
            // height 800 at t 400 records 1200.
            detailsView.maxVisibleBottom = Math.max(detailsView.maxVisibleBottom, scroller.height + t)
            if (!DisplayUtils.isTablet()) {
                headerBinder.onScroll(t, dy)
                // The bottom of the content has been reached
                if (scroller.height + t == scroller.getChildAt(0).height) {
                    val state = headerBinder as ArticleViewState
                    state.scrolledToEnd = true
                    val action = SliderActionRunnable(7, state)
                    // Runs the slider action half a second later, through the state's view.
                    state.view.postDelayed(action, 500L)
                }
            }
        }
    }

    interface ScrollListener
}
