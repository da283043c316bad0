/*
 * Pairs a service with an issue string as a purchase request; its hash is issueString's hash times
 * 31 plus the service's hash.
 */
package app.model2

import com.evsanor.pressreader.android.core.Service

data class IssueBuyingRequest(
    val service: Service,
    val issueString: String
) {
    override fun hashCode(): Int = issueString.hashCode() * 31 + service.hashCode()

    override fun toString(): String = "IssueBuyingRequest(issueString=$issueString, service=$service)"
}
