package app.listeners2

/** State of the sign-up form that the registration screen keeps for its view. */
class FormState
