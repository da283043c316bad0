package outcome

/**
 * The result of an operation handed to a screen: app.access.SuccessResult with its payload, or
 * app.access.ErrorResult with its error.
 */
abstract class Outcome
