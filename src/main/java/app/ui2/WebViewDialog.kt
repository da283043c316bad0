/*
 * Shows a WebView in a translucent, title-less dialog with its own page history for the back key.
 * Init creates a DialogController whose host wraps this dialog, wires a JavaScript bridge whose
 * commands are posted to the main thread, and loads the first page. Both cancel flags are mirrored
 * into the controller. Detaching from the window blanks the page and drops the controller.
 */
package app.ui2

import android.app.Dialog
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.account3.ClickDispatcher
import app.di4.AppContainer
import app.tasks2.DialogCommandRunnable
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import java.io.InputStream
import java.util.Stack
import logging.Logger
import threading.MainThread
import app.url.UrlParser
import utils.FileUtils
class WebViewDialog(
    hostActivity: MainActivity,
    initialUrl: String,
) : Dialog(
    hostActivity,
    android.R.style.Theme_Translucent_NoTitleBar,
) {

    var controller: DialogController? = null
    val webView: WebView
    val layoutRoot: View

    @JvmField
    var cancelable = true

    @JvmField
    var canceledOnTouchOutside = false
    val history = Stack<HistoryEntry>()

    init {
        val jsBridge = JsBridge()
        // Must be set before setCancelable below, because its override dereferences controller
        // with !!.
        controller = DialogController(hostActivity)

        val inflater = LayoutInflater.from(hostActivity)
        val dialogView = inflater.inflate(R.layout.webview_dialog_layout, null)
        setContentView(dialogView)

        layoutRoot = findViewById(R.id.layout_root)
        webView = findViewById<WebView>(R.id.webView).apply {
            setBackgroundColor(0x00FFFFFF)
            settings.javaScriptEnabled = true
            addJavascriptInterface(jsBridge, "jwindow")
            webViewClient = ResourceWebViewClient(this@WebViewDialog)
            webChromeClient = WebChromeClient()
        }

        controller!!.host = OwnerListener(this)

        layoutRoot.setOnClickListener(ClickDispatcher(11, this))
        setCancelable(false)

        val host = controller!!.host
        if (host != null) {
            (host as OwnerListener).owner.loadUrl(initialUrl)
        }
    }

    fun loadUrl(url: String) {
        val h = HistoryEntry()
        h.url = url
        history.push(h)
        if (url.lowercase().startsWith("http")) {
            webView.loadUrl(url)
        } else {
            webView.loadUrl("file://${if (url.startsWith("/")) "" else "/"}$url")
        }
    }

    override fun onDetachedFromWindow() {
        webView?.let {
            it.webViewClient = null
            it.loadDataWithBaseURL("about:blank", "", "text/html", "utf-8", null)
        }
        controller = null
        super.onDetachedFromWindow()
    }

    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (history.size <= 1) {
                return super.onKeyDown(keyCode, event)
            } else {
                // Pops the current page and the one before it, and loadUrl pushes the earlier one
                // back, so [A, B, C] ends as [A, B] showing B. An entry with neither a URL nor a
                // resource id is simply dropped.
                history.pop() // remove current page
                val previous = history.pop()
                previous.url?.let { url ->
                    loadUrl(url)
                } ?: previous.resId.takeIf { it != 0 }?.let { level ->
                    var html = StringBuilder()
                    var stream: InputStream? = null
                    // If reading fails, the error is logged and the empty builder loads as a blank
                    // page; the entry is still pushed.
                    try {
                        stream = AppContainer.instance().appContext.resources.openRawResource(level)
                        html = FileUtils.read(stream)
                    } catch (e: Throwable) {
                        Logger.error(e)
                    } finally {
                        FileUtils.closeQuietly(stream)
                    }
                    history.push(
                        HistoryEntry().apply {
                            resId = level
                        },
                    )
                    webView.loadDataWithBaseURL("file:///android_asset/", html.toString(), "text/html", "utf-8", null)
                }
                // Returns without calling super, so the dialog's own back handling does not run
                // for this press.
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        this.cancelable = cancelable
        controller!!.cancelable = canceledOnTouchOutside || cancelable
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        // Outside-touch cancelling needs a cancelable dialog, so cancelable is turned on first.
        // The controller's flag is true whenever either flag is.
        if (cancel && !cancelable) {
            setCancelable(true)
        }
        super.setCanceledOnTouchOutside(cancel)
        canceledOnTouchOutside = cancel
        controller!!.cancelable = canceledOnTouchOutside || cancelable
    }

    inner class JsBridge {

        @JavascriptInterface
        fun call(str: String) {
            controller?.let { controller ->
                if (str.contains("call?")) {
                    val params = UrlParser.parse(str)
                    MainThread.ensureHandler()
                    MainThread.handler.post(DialogCommandRunnable(1, controller, params))
                }
            }
        }
    }

    class HistoryEntry {
        var url: String? = null
        var resId: Int = 0
    }
}
