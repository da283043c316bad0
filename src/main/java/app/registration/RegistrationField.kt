package app.registration

/**
 * One field of the registration form: the account response element that fills it, its value and
 * whether the form requires it.
 */
class RegistrationField(val nodeName: String, var value: String?, val required: Boolean)
