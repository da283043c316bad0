package results

/** The failed outcome of a service call, with the error that ended it. */
class Failure(@JvmField val error: Throwable)
