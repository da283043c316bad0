package presenter

import app.events.EventBus as ServerConfig
import app.uri.buildPageUrl
import com.evsanor.pressreader.android.view.PagesView
import com.google.gson.JsonElement

/**
 * Takes the IssueInfo/GetIssueInfo answer for an issue that is not in the library and shows its
 * pages: one thumbnail URL a page (1-based), on the image server, for the "Pages" count it reports.
 */
class IssueInfoHandler(private val presenter: PagesPresenter, private val issueId: String) : (JsonElement) -> Unit {
    override fun invoke(json: JsonElement) {
        val pageCount = json.asJsonObject.get("Pages")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        val baseUrl = ServerConfig.updates().currentValue()?.baseUrl
        val urls = (1..pageCount).mapNotNull { baseUrl.buildPageUrl(issueId, it) }
        val view = presenter.view as PagesView
        // The answer arrives on an io thread, so the adapter is replaced on the UI thread.
        view.post { view.adapter = view.ThumbnailAdapter().apply { pageUrls = urls } }
    }
}
