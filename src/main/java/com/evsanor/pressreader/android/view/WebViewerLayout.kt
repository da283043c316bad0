/*
 * Vertical LinearLayout that holds one JavaScript-enabled WebView created in init. It forwards
 * page start, load progress and page title to an optional WebViewerListener. Pages load either
 * from a URL, which is also stored in url, or from raw HTML resources. The title is reported only
 * while url is non-empty. On detach the view loads a blank page.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

@SuppressLint("SetJavaScriptEnabled")
open class WebViewerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = defaultValue) :
    LinearLayout(context, attrs, defStyle) {

    var webView: WebView = WebView(context)
    /**
     * Last URL passed to loadExternalResource. It stays null until then and is not cleared by
     * loadInternalResource.
     */
    var url: String? = null
    /**
     * Optional; every callback is skipped while it is null.
     */
    var listener: WebViewerListener? = null

    interface WebViewerListener {
        fun onPageStarted()
        fun onProgress(progress: Int)
        fun onTitleChanged(title: String)
    }

    companion object {
        /**
         * Default style argument passed to LinearLayout when none is given.
         */
        const val defaultValue = 0
    }

    init {
        this.orientation = VERTICAL

        with(webView) {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    listener?.onPageStarted()
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // When url is null or empty, neither onTitleChanged nor the superclass
                    // onPageFinished runs, so pages loaded only from raw resources report no
                    // title.
                    if (!TextUtils.isEmpty(this@WebViewerLayout.url)) {
                        // A null page title is skipped.
                        view.title?.let {
                            listener?.onTitleChanged(it)
                        }
                        super.onPageFinished(view, url)
                    }
                }
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // Progress is passed on as WebChromeClient reports it, from 0 to 100.
                    listener?.onProgress(progress)
                    super.onProgressChanged(view, progress)
                }
            }
        }

        addView(webView)
    }

    /** Shows the page's title as the title of the screen that hosts this layout. */
    fun setTitle(title: String) {
        (context as? android.app.Activity)?.title = title
    }

    fun loadExternalResource(url: String) {
        // The URL is recorded before loading, so onPageFinished for this load sees a non-empty url
        // and reports the title.
        this.url = url
        webView.loadUrl(url)
    }

    /**
     * The hub's web banner of a navigation section (home or explore): shows the configured web page
     * (webSettings.webUrl) when there is one.
     */
    fun setupWebViewWithNavigation(section: app.ui2.NavSection) {
        val webUrl = app.factories.AppConfiguration(context).webSettings.webUrl
        // An empty configured webUrl loads nothing and leaves the current page as it is.
        if (webUrl.isNotEmpty()) loadExternalResource(webUrl)
    }

    /** Shows an HTML page kept among the app's raw resources; 0 loads nothing. */
    fun loadInternalResource(resId: Int) {
        if (resId == 0) return
        // Reads the whole resource as UTF-8 text and closes the reader, then loads it with a null
        // base URL.
        val html = resources.openRawResource(resId).bufferedReader().use { it.readText() }
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    final override fun onDetachedFromWindow() {
        // Each time the view leaves the window, the shown page is replaced with an empty document;
        // the method is final, so subclasses cannot skip this.
        webView.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null)
        super.onDetachedFromWindow()
    }
}
