/*
 * Same lookup as IndexedItemMapper, but its mapper always yields null.
 */
package app.publications.ui

class IndexedNullMapper(val items: List<Any?>, val mapper: NullReturningFunction) : Function1<Int, Any?> {
	override operator fun invoke(index: Int): Any? = mapper(items[index])
}
