package holders

import outcome.Outcome

/**
 * An outcome without payload: the "in progress" state a screen is handed before its success or error
 * result (app.access.SharedInstanceHolder.INSTANCE).
 */
abstract class BaseHolder : Outcome()
