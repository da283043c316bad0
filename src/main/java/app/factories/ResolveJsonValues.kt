package app.factories

import app.catalog.CatalogRepository

/** On a config change, parses the holder's JSON values again. */
class ResolveJsonValues(private val holder: CatalogRepository) : (Any?) -> Unit {
    override fun invoke(event: Any?) {
        holder.resolveJsonValues()
    }
}
