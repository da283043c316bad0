/*
 * A request body with optional activation and user; both flags are always true.
 */
package dq

class DqRequest(
    val activation: DqActivation?,
    val userName: String?,
    val requestBody: String,
) {

    val isEnabled: Boolean = true

    val isRetryable: Boolean = true
}
