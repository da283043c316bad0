package deferred

/**
 * An action kept back until a permission prompt is answered, then run once.
 */
fun interface DeferredAction : Runnable
