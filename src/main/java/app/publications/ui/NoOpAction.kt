/*
 * Does nothing when invoked; ListItemLambda passes it as the selection handler for author rows.
 */
package app.publications.ui

object NoOpAction : Function0<Unit> {
	override fun invoke() { }
}
