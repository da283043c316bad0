package app.access

import app.common.BaseResult

/**
 * Result that carries the payload of a successful operation.
 */
data class Success<T>(
    val data: T
) : BaseResult()
