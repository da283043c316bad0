package io.jalbetix.androidsdk.webview

import android.annotation.SuppressLint
import android.content.Context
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
    }
}
