/*
 * Pairs a dialog button label with an optional Runnable to run when that button is chosen.
 */
package app.access

data class ErrorAction(
    val name: String,
    val callback: Runnable?,
)
