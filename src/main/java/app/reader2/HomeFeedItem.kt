/*
 * Builds a home-feed entry from JSON, reading its id through JsonHelper under the key variants
 * "Id" and "id"; feedSection starts null and is assigned after construction.
 */
package app.reader2

import com.google.gson.JsonObject
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import json.JsonHelper
class HomeFeedItem(json: JsonObject) {
    @JvmField val id: String = JsonHelper.getString(json, null, "Id", "id")
    @JvmField var feedSection: HomeFeedSection? = null

    init {
        JsonHelper.getString(json, null, "Title", "title")
        JsonHelper.getString(json, null, "IssueDate", "issue.date")
    }
}
