package mapping

import catalog.CatalogItem
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * Maps a catalog answer onto the items it was asked for. Kind 2 keeps, in their order, the items
 * whose id the answer's "items" array lists.
 */
class ListMapper(private val kind: Int, private val items: List<CatalogItem>) : Function<Any, Any> {
    override fun apply(result: Any): Any {
        if (kind != 2) return items
        val json = result as JsonElement
        val listed = HashSet<String>()
        val array = if (json.isJsonArray) json.asJsonArray else json.asJsonObject.getAsJsonArray("items")
        array?.forEach { entry ->
            entry.asJsonObject.get("id")?.let { if (!it.isJsonNull) listed.add(it.asString) }
        }
        return items.filter { it.id in listed }
    }
}
