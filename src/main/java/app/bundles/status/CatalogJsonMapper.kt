/*
 * Converts a value according to kind: 1 parses a JSON object as an article, 0 returns an empty
 * list whatever the input, and any other kind turns an items array into CatalogIssue objects. The
 * repository uses kind 0 as the error fallback for the bundle list.
 */
package app.bundles.status

import app.xml.ArticleParser
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import functional.ValueMapper
import logging.Logger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class CatalogJsonMapper(
    private val kind: Int
) : ValueMapper<Any, Any> {

    override fun apply(value: Any): Any {
        return when (kind) {
            1 -> ArticleParser.parseArticle((value as JsonElement).asJsonObject)
            0 -> emptyList<Any>()
            else -> {
                val element = value as JsonElement?
                val result = ArrayList<CatalogIssue>()
                // A null element or one without items yields an empty list, while a non-object
                // element makes asJsonObject throw.
                if (element != null && element.asJsonObject.has("items")) {
                    val items = element.asJsonObject.get("items").asJsonArray
                    if (!items.isJsonNull) {
                        // The pattern carries no zone, so timestamps are read in the default time
                        // zone.
                        val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
                        for (i in 0 until items.size()) {
                            val item = items[i].asJsonObject
                            val issue = CatalogIssue().apply {
                                // A missing name or cid throws and aborts the whole mapping.
                                title = item.getAsJsonPrimitive("name").asString
                                cid = item.getAsJsonPrimitive("cid").asString
                            }
                            // A missing latestIssue or an unparsable date is logged, and the issue
                            // is still kept without an issueDate.
                            try {
                                val latestIssue = item.getAsJsonObject("latestIssue")
                                issue.issueDate = inputFormat
                                    .parse(latestIssue.getAsJsonPrimitive("issueDate").asString)
                            } catch (e: Throwable) {
                                Logger.logError(e)
                            }
                            result.add(issue)
                        }
                    }
                }
                result
            }
        }
    }
}
