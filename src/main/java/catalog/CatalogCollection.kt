package catalog

import com.google.gson.JsonObject

/**
 * A collection a catalog item belongs to, read from one entry of a "collections" array. Two
 * collections are equal when their ids are.
 */
class CatalogCollection(json: JsonObject) {
    val id: String? = json.get("id")?.takeIf { !it.isJsonNull }?.asString
    val name: String? = json.get("name")?.takeIf { !it.isJsonNull }?.asString

    override fun equals(other: Any?): Boolean = other is CatalogCollection && other.id == id

    override fun hashCode(): Int = id?.hashCode() ?: 0
}
