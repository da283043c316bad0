package common

import outcome.Outcome

/** The state of an action that has started and not yet finished. */
object LoadingResult : Outcome()
