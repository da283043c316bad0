/*
 * Outcome carrying an error value, printed as Error(error=…).
 */
package app.access

import outcome.Outcome

data class ErrorResult<out T>(val error: T) : Outcome() {
    override fun toString(): String = "Error(error=$error)"
}
