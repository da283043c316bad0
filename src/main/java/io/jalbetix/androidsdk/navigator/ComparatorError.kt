package io.jalbetix.androidsdk.navigator

enum class ComparatorError(val localizedError: String) {
    EMPTY_LOCATOR_ARRAY("emptyLocatorArray");

    companion object {
        /// Returns the error description for the comparator errors.
        /// For an empty locator array returns an exception with the message "Locator array empty",
        /// otherwise wraps the given exception.
        fun errorDescription(localizedError: Exception): Exception {
            // Compares against the constant's name, not its string value; any other message,
            // including null, is wrapped as the cause.
            return if (localizedError.localizedMessage == EMPTY_LOCATOR_ARRAY.name) Exception("Locator array empty")
            else Exception(localizedError)
        }
    }
}
