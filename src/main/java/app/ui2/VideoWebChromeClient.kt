/*
 * Switches a VideoWebView between its inline web view and the custom full-screen view the web
 * content requests. Showing stores the custom view, hides the inner web view, sets mFullScreen and
 * adds the view to the container at match-parent size on black; hiding reverses those steps. When
 * mForceFullScreen is set, both callbacks skip this and only reattach the video block to its
 * current parent while the web view is attached.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.reader2.VideoListener
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.view.VideoWebView

class VideoWebChromeClient(
    private val webView: VideoWebView,
    private val container: ViewGroup

) : WebChromeClient() {

    /**
     * Assigned only by onShowCustomView outside forced full screen, so a hide before such a show
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mCustomView: View

    override fun onHideCustomView() {
        // In forced full screen the web view's custom view is ignored and the video block is
        // reattached to its current parent. mOnCancelListener must be a VideoListener
        // or the cast throws.
        if (webView.mForceFullScreen) {
            if (webView.attached) {
                val videoBlock = (webView.mOnCancelListener as VideoListener).block
                val container = videoBlock.videoView.parent as ViewGroup
                videoBlock.onAttach(container)
                container.postInvalidate()
            }
            return
        }

        if (mCustomView.parent != null)
            container.removeView(mCustomView)
        webView.mFullScreen = false
        webView.mWebView.visibility = View.VISIBLE
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // Same forced-full-screen handling as onHideCustomView, including its cast of
        // mOnCancelListener.
        if (webView.mForceFullScreen) {
            if (webView.attached) {
                val videoBlock = (webView.mOnCancelListener as VideoListener).block
                val container = videoBlock.videoView.parent as ViewGroup
                videoBlock.onAttach(container)
                container.postInvalidate()
            }
            return
        }

        mCustomView = view
        webView.mWebView.visibility = View.GONE
        webView.mFullScreen = true
        view.layoutParams = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.MATCH_PARENT,
            CoordinatorLayout.LayoutParams.MATCH_PARENT
        )
        view.setBackgroundResource(R.color.black)
        container.addView(view)
    }
}
