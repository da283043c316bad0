/*
 * Wraps one DqResult, such as a DqSuccess or a DqError.
 */
package dq

import dq.DqResult as g_2

data class DqResponse(
    val response: g_2,
)
