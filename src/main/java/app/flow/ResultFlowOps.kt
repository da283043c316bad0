package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * A database query's flow as the catalog shows it: a repeated equal result (the table was written
 * without a change to these rows) is not emitted again.
 */
fun <T> Flow<T>.toResultFlow(): Flow<T> = distinctUntilChanged()
