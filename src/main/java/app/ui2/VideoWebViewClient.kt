/*
 * After each finished page load, posts a CompositeRunnable built from 2, the VideoWebView and the
 * container onto the inner web view's queue, then reports a video "firstStart" event with the
 * issue date, slug and page number.
 */
package app.ui2

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.reader2.MediaItem
import com.evsanor.pressreader.android.view.VideoWebView
import app.publications.hub.MultiActionRunnable as CompositeRunnable

class VideoWebViewClient(
    private val webView: VideoWebView,
    private val container: ViewGroup

) : WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        webView.mWebView.post(CompositeRunnable(2, webView, container))
        webView.analyticsTracker.checkIssueArgs(
            MediaItem.MediaType.video, "firstStart",
            webView.analyticsData.issueDate,
            webView.analyticsData.issueSlug,
            webView.analyticsData.pageNumber
        )
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
