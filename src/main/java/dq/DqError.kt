/*
 * A DqResult that carries the exception of a failed call.
 */
package dq

import dq.DqResult as g_2

data class DqError(
    val exception: Exception,
) : g_2() {

    override fun toString(): String = "Error(exception=$exception)"
}
