package app.hub.parser

import app.xml.ArticleParser
import com.google.gson.JsonObject
import hub.items.ArticleItem
import hub.items.HubEntry
import json.JsonHelper

/**
 * Turns one item of a hub/feed/search response ({"Id", "Type", "Data"}, keys in either casing)
 * into a hub entry. Items of type 1 carrying their article data become an ArticleItem; any other
 * item (or an article whose data was not joined in) is of a kind the hub does not show: null.
 */
object HubEntryParser {
    @JvmStatic
    fun parseEntry(json: JsonObject, flag: Boolean): HubEntry? {
        val typeElement = json.get(if (json.has("Type")) "Type" else "type")
        if (typeElement == null || typeElement.isJsonNull) return null
        val data = JsonHelper.getObject(json, "Data", "data") ?: return null
        return when (typeElement.asInt) {
            1 -> ArticleItem(ArticleParser.parseArticle(data))
            else -> null
        }
    }
}
