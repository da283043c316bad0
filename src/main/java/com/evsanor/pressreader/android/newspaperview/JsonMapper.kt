package com.evsanor.pressreader.android.newspaperview

import app.pagesets.IssueGroup
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * Reads an API answer into the objects its caller works on; kind tells the call sites apart.
 * Kind 1: an issue's page sets (IssueLayout.loadPageSets, "v1/issues/{key}/pagesets"): each entry
 * of "items" with its "id" (the page set id, also its key for the collections map), "issueId" and
 * "pages" (the page numbers), the fields PageSetRequests.createPageSet writes.
 */
class JsonMapper(private val kind: Int) : Function<JsonElement, Any> {
    override fun apply(json: JsonElement): Any {
        val entries = when {
            json.isJsonArray -> json.asJsonArray
            json.isJsonObject && json.asJsonObject.get("items")?.isJsonArray == true -> json.asJsonObject.getAsJsonArray("items")
            else -> null
        }
        val groups = ArrayList<IssueGroup>()
        entries?.forEach { entry ->
            if (!entry.isJsonObject) return@forEach
            val obj = entry.asJsonObject
            val id = obj.get("id")?.takeIf { it.isJsonPrimitive }?.asString
            val pages = obj.get("pages")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.mapNotNull { page -> page.takeIf { it.isJsonPrimitive }?.asInt }?.toSet() ?: emptySet()
            groups.add(IssueGroup(id, id, obj.get("issueId")?.takeIf { it.isJsonPrimitive }?.asString, pages))
        }
        return groups
    }
}
