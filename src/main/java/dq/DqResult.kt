package dq

/** The outcome of a DQ service request: DqSuccess with the response XML, or DqError. */
sealed class DqResult
