package web

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/** The chrome client of the ad bridge's web view: the page's console output goes to the log. */
class ChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        Log.d("ChromeClient", "${consoleMessage.sourceId()}:${consoleMessage.lineNumber()} ${consoleMessage.message()}")
        return true
    }
}
