package com.evsanor.pressreader.android.core.net.exception

/**
 * An error answer of the JSON web API: the HTTP status code, the server's error code (such as
 * "Accounting.Validators.LogonEmailUniqueValidator.ErrorMessage") and the server's message.
 */
class JsonException(code: Int, val errorCode: String?, errorMessage: String?) : ResponseException(code, errorMessage) {
    override val message: String?
        get() = errorMessage
}
