/*
 * Reads the url from the nested "params" object and takes the top-level title only when it is a
 * JSON primitive. It then asks the view model to show the link pop-up for the provider.
 */
package app.account3

import com.google.gson.JsonObject
import oauth.SocialProvider

class OpenUrlRequestHandler(
    private val presenter: AccountViewModel,
    private val provider: SocialProvider
) : (JsonObject) -> Unit {
    override fun invoke(params: JsonObject) {
        val url = params.getAsJsonObject("params").get("url").asString
        val title = params.takeIf { it["title"].isJsonPrimitive }?.get("title")?.asString
        presenter.setEffect(AccountEffect.ShowLinkSocialPopUp(provider, title, url))
    }
}
