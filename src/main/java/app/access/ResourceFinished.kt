package app.access

/**
 * A resource is finished when no load is running for it: idle (or null), success or error. Callers
 * start a new fetch only then.
 */
fun Resource<*>?.isFinished(): Boolean = this !is Resource.Loading<*>
