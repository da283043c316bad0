package oauth

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Sign-in with an outside provider (library card, social accounts) in a web page: the dialog opens
 * the provider's address and follows its redirects. The flow ends on an address under
 * "ExternalAuth/Complete" (or one of another scheme than http/https): its query values go to the
 * listener, as an error when they carry "error", as a cancel when "status" is "cancel", else as
 * success. Closing the dialog before that tells the listener onClosed.
 */
class OAuthDialog(context: Context?, private val url: String, var listener: AuthListener?) :
    Dialog(requireNotNull(context) { "OAuthDialog needs a context" }) {

    /** Told how the sign-in ended. */
    interface AuthListener {
        fun onSuccess(values: Bundle)
        fun onError(message: String)
        fun onCancel()
        fun onClosed()
    }

    /** The page's way back to the app ("window.NativeApp" in the page). */
    class NativeAppBridge(@JvmField val dialog: OAuthDialog) {
        @JavascriptInterface
        fun close() {
            dialog.webView.post { dialog.dismiss() }
        }
    }

    /** Part of an address that, once loaded, runs urlMarkerAction (a provider's extra step). */
    var urlMarker: String? = null
    var urlMarkerAction: Runnable? = null

    private var finished = false
    private val progress = ProgressBar(getContext())

    @SuppressLint("SetJavaScriptEnabled")
    val webView: WebView = WebView(getContext()).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(NativeAppBridge(this@OAuthDialog), "NativeApp")
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                handleAddress(request.url)

            override fun onPageFinished(view: WebView, url: String) {
                this@OAuthDialog.progress.visibility = android.view.View.GONE
                val marker = urlMarker
                if (marker != null && url.contains(marker)) urlMarkerAction?.run()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) finish { it.onError(error.description?.toString() ?: "") }
            }
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = FrameLayout(getContext())
        root.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        setContentView(root)
        setOnDismissListener { if (!finished) { finished = true; listener?.onClosed() } }
    }

    override fun onStart() {
        super.onStart()
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (webView.url == null) webView.loadUrl(url)
    }

    /** True when the address ends the flow (and the web view must not load it). */
    fun handleAddress(uri: Uri): Boolean {
        val scheme = uri.scheme
        val ends = (scheme != "http" && scheme != "https") ||
            uri.path?.contains("ExternalAuth/Complete", ignoreCase = true) == true
        if (!ends) return false
        val values = Bundle()
        uri.queryParameterNames.forEach { values.putString(it, uri.getQueryParameter(it)) }
        val error = values.getString("error")
        when {
            !error.isNullOrEmpty() -> finish { it.onError(error) }
            values.getString("status").equals("cancel", ignoreCase = true) -> finish { it.onCancel() }
            else -> finish { it.onSuccess(values) }
        }
        return true
    }

    private fun finish(report: (AuthListener) -> Unit) {
        if (finished) return
        finished = true
        listener?.let(report)
        dismiss()
    }
}
