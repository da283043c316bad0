/*
 * A function object that reads the "issue" string from a JSON object, sends it as the issue
 * parameter of an IssueInfo/GetIssueInfo/ service request, and returns whatever execute returns.
 */
package app.feed.cards

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ServiceRequest

class IssueInfoRequest(private val service: Service?) : Function1<JsonElement, Any?> {
    override fun invoke(jsonElement: JsonElement): Any? {
        // A non-object element, or a missing "issue" key, makes this line throw before any request
        // is built.
        val issueString = jsonElement.asJsonObject["issue"].asString
        val request = ServiceRequest(service, "IssueInfo/GetIssueInfo/")
        request.addParameter("issue", issueString)
        return request.execute()
    }

}
