package app.bookassets

import android.content.Context
import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader

/**
 * Serves the reader's third-party web assets (fonts and their style sheets) from the app's
 * "ThirdParty/" assets folder. It is registered under the "/ThirdParty/" path, so a request for
 * "/ThirdParty/Fonts/a.css" reaches [handle] as "Fonts/a.css" and reads "ThirdParty/Fonts/a.css".
 */
class ThirdPartyAssetHandler(context: Context) : WebViewAssetLoader.PathHandler {

    private val assets = WebViewAssetLoader.AssetsPathHandler(context)

    /** Null when the asset is missing, so the web view goes on to the network. */
    override fun handle(path: String): WebResourceResponse? = assets.handle("ThirdParty/$path")
}
