/*
 * Shows web-hosted video in a WebView placed over a rectangle of a parent view. A transparent
 * overlay is added to the parent. It passes taps inside the video rectangle to the web view,
 * shifted into its coordinates, and passes touchscreen events on to the page content. setCropRect
 * turns the rectangle into margin params. setLayoutParams keeps viewParams and the web view size
 * in step with those params. The overlay reads viewParams, which is first set by setCropRect at
 * the end of construction. attachToContainer blanks the page and removes the overlay.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import display.DisplayUtils
import app.actions2.RichMediaVideoData
import app.ui2.VideoWebChromeClient
import app.ui2.VideoWebViewClient

@SuppressLint("ViewConstructor")
class VideoWebView(
    context: Context,
    parent: ViewGroup,
    rect: RectF,
    forceFullScreen: Boolean,
    listener: BaseVideoView.OnCancelListener,
    analyticsData: RichMediaVideoData
) : BaseVideoView(context) {
    private lateinit var webView: WebView
    private lateinit var viewParams: CoordinatorLayout.LayoutParams
    val analyticsData: RichMediaVideoData = analyticsData

    val analyticsTracker = AppContainer.instance.lifecycleTracker

    // The names the player's listeners use.
    val mWebView get() = webView
    val mViewParams get() = viewParams

    private lateinit var gestureView: View

    init {
        mForceFullScreen = forceFullScreen
        mOnCancelListener = listener
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.webview_video_view, this)
        // The page content that the overlay passes touches on to is the first child of the window
        // content container.
        val contentView = parent.findViewById<ViewGroup>(R.id.newspaperview_window_content).getChildAt(0)
        // Uses the parent's current size, which is 0 if the parent has not been laid out yet.
        val params: CoordinatorLayout.LayoutParams = CoordinatorLayout.LayoutParams(parent.getWidth(), parent.getHeight())
        // Overlay over the parent: passes touches inside the video bounds to the web view
        gestureView = object : View(context) {
            public override fun onTouchEvent(event: MotionEvent): Boolean {
                // Move events are not forwarded. Bounds are strict, so with margins 100,200 and
                // width 300 only x strictly between 100 and 400 counts. A tap at (150,250) reaches
                // the web view as (50,50).
                if (event.getAction() != MotionEvent.ACTION_MOVE && (event.getX() > viewParams.leftMargin && event.getX() < viewParams.leftMargin + viewParams.width && event.getY() > viewParams.topMargin && event.getY() < viewParams.topMargin + viewParams.height)
                ) {
                    // Uses a copy so that moving it does not change the event still sent to
                    // contentView.
                    val e = MotionEvent.obtain(event)
                    e.setLocation(
                        (event.getX() - viewParams.leftMargin),
                        (event.getY() - viewParams.topMargin)
                    )
                    webView.dispatchTouchEvent(e)
                }
                // Unless full screen is forced, touchscreen events also reach the page content
                // underneath. The overlay consumes every event it gets.
                if (event.getSource() == InputDevice.SOURCE_TOUCHSCREEN && !mForceFullScreen) {
                    contentView.dispatchTouchEvent(event)
                }
                return true
            }
        }
        gestureView.setLayoutParams(params)
        // Index 1 puts the overlay just above the parent's first child.
        parent.addView(gestureView, 1)
        webView = WebView(context)
        val childParams: CoordinatorLayout.LayoutParams = CoordinatorLayout.LayoutParams(
            (rect.right - rect.left).toInt(),
            (rect.bottom - rect.top).toInt()
        )
        webView.setLayoutParams(childParams)
        webView.setWebViewClient(WebViewClient())
        // Embedded players need JavaScript, and may open windows on their own.
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webView.getSettings().setPluginState(WebSettings.PluginState.ON)
        webView.setWebChromeClient(VideoWebChromeClient(this, parent))
        webView.setWebViewClient(VideoWebViewClient(this, parent))
        // Index 0 puts the web view beneath the other children of root_view.
        findViewById<ViewGroup>(R.id.root_view).addView(webView, 0)
        setCropRect(rect)
    }

    public override fun setCropRect(viewRect: RectF?) {
        if (viewRect == null) return
        val params: ViewGroup.MarginLayoutParams = CoordinatorLayout.LayoutParams(
            (viewRect.right - viewRect.left).toInt(),
            (viewRect.bottom - viewRect.top).toInt()
        )
        // Margins place the view at the rectangle's top-left corner. The same margins are what the
        // overlay's hit test and offset use.
        params.leftMargin = viewRect.left.toInt()
        params.topMargin = viewRect.top.toInt()
        setLayoutParams(params)
    }

    public override fun isPlaying(): Boolean {
        return mForceFullScreen || mFullScreen
    }

    override fun loadVideo(videoUrl: String?) {
        attached = true
        // Any value not starting with "http" is treated as a video id. For example, "abc" becomes
        // the embed URL ending in /embed/abc.
        val videoUrl2 = if (videoUrl?.startsWith("http") != true) "https://www.youtube.com/embed/$videoUrl" else videoUrl
        webView.loadUrl(videoUrl2)
    }

    override fun attachToContainer(parentView: ViewGroup) {
        webView.clearCache(true)
        webView.clearHistory()
        // Replaces the page with an empty document, so its content no longer plays.
        webView.loadUrl("javascript:document.open();document.close();")
        // This must be the parent the overlay was added to, or the overlay stays in place.
        parentView.removeView(gestureView)
        attached = false
    }

    public override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        // The params must be CoordinatorLayout.LayoutParams, because the cast below requires it.
        // When full screen is forced, they are resized to the screen, leaving room for the toolbar
        // when it shows. For example, a 2340 px screen at density 3 with a 72 px status bar gives
        // 2340 − (186 + 72) = 2082.
        if (mForceFullScreen) {
            val point: Point = DisplayUtils.getScreenSize(getContext())
            val p: ViewGroup.MarginLayoutParams = params as CoordinatorLayout.LayoutParams
            p.leftMargin = 0
            p.topMargin = 0
            var mh = 0
            if (!AppContainer.instance.getServiceRegistry().isToolbarHidden) {
                mh = DisplayUtils.dpToPx(62) + DisplayUtils.getStatusBarHeight(getContext())
            }
            p.width = point.x
            p.height = point.y - mh
        }
        super.setLayoutParams(params)
        // The overlay's hit test reads viewParams, so it follows every resize.
        viewParams = params as CoordinatorLayout.LayoutParams
        val internalParams: ViewGroup.LayoutParams = webView.getLayoutParams()
        // Copies the size onto the web view so it fills this view.
        internalParams.width = params.width
        internalParams.height = params.height
        webView.setLayoutParams(internalParams)
    }
}
