package mapping

import app.pagesets.IssueGroup
import catalog.CatalogCollection
import io.reactivex.functions.Function

/**
 * Puts the loaded collections onto the page sets they were asked for. Kind 2 takes the map from
 * page set id to its collections and sets each page set's collection keys; the page sets are the
 * result, in their order.
 */
class ListMapper(private val kind: Int, private val items: List<IssueGroup>) : Function<Any, Any> {
    override fun apply(result: Any): Any {
        if (kind == 2) {
            val collections = result as Map<*, *>
            for (item in items) {
                val found = collections[item.pageSetId] as? Set<*> ?: continue
                item.collectionKeys = found.mapNotNull { (it as CatalogCollection).id }.toSet()
            }
        }
        return items
    }
}
