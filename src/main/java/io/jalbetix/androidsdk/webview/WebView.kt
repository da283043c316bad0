package io.jalbetix.androidsdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import loader.ResourceLoader
import modules.ModuleType
import java.util.EnumMap

/**
 * The reader's web view. loadWithModules evaluates the reading engine's script modules (read by
 * the ResourceLoader from the app's assets) in order and then runs the callback. label names the
 * view in logs.
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class WebView(context: Context, private val loader: ResourceLoader) : android.webkit.WebView(context) {

    var label: String? = null

    init {
        settings.javaScriptEnabled = true
        // Requests to a host in assetHandlers go to the handler of the first path prefix they
        // start with (e.g. "/ThirdParty/" on assets.jalbetix.io).
        webViewClient = object : WebViewClient() {
            override fun shouldInterceptRequest(view: android.webkit.WebView, request: WebResourceRequest): WebResourceResponse? {
                val uri = request.url
                val handlers = assetHandlers[uri.host ?: return null] ?: return null
                val path = uri.path ?: return null
                for ((prefix, handler) in handlers) {
                    if (path.startsWith(prefix)) return handler.handle(path.removePrefix(prefix))
                }
                return null
            }
        }
    }

    fun loadWithModules(modules: List<ModuleType>, callback: () -> Unit) {
        val script = StringBuilder()
        for (module in modules) {
            script.append(loader.load(module)).append('\n')
        }
        evaluateJavascript(script.toString()) { callback() }
    }

    companion object {
        /** Script text of each module, shared by every reader web view. */
        @JvmStatic
        val moduleCache: MutableMap<ModuleType, String> = EnumMap(ModuleType::class.java)

        /** Local asset handlers of every reader web view: host -> (path prefix -> handler). */
        @JvmStatic
        val assetHandlers: MutableMap<String, Map<String, WebViewAssetLoader.PathHandler>> = HashMap()
    }
}
