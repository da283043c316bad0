package app.remote

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import java.io.IOException
import java.util.concurrent.Callable
import xml.XmlNode

/**
 * Asks the service for the latest issue of each given title ("get-latest-issue-info"); with no
 * titles given, for every title of the service. Returns the response's root node.
 */
class LatestIssuesFetcher(private val service: Service, private val items: List<CatalogIssue>) : Callable<XmlNode> {
    override fun call(): XmlNode {
        val request = HttpRequestHelper("get-latest-issue-info", true)
        val body = StringBuilder()
        for (item in items) {
            body.append("<cid>").append(item.cid).append("</cid>")
        }
        request.extraPayload = body.toString()
        request.sendRequestDefault(service, null)
        return request.responseNode ?: throw IOException(request.errorMessage ?: "get-latest-issue-info failed")
    }
}
