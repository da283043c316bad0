/*
 * Wraps the data of a successful operation as an Outcome.
 */
package app.access

import outcome.Outcome

data class SuccessResult<T>(
    val data: T
) : Outcome()
