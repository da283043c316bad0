/*
 * Ignores its argument and returns null; it is the only mapper IndexedNullMapper accepts.
 */
package app.publications.ui

object NullReturningFunction : Function1<Any?, Any?> {
	override fun invoke(item: Any?): Any? = null
}
