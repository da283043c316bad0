/*
 * Applies mapper to the item at index; out-of-range indexes throw.
 */
package app.publications.ui

class IndexedItemMapper(val items: List<Any?>, val mapper: CatalogItemKey) : Function1<Int, Any?> {
	override operator fun invoke(index: Int): Any? = mapper(items[index])
}
