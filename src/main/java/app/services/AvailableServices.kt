/*
 * Holds a string-to-string services map and an email-permissions flag, false by default.
 */
package app.services

import java.util.HashMap

data class AvailableServices(
    val services: HashMap<String, String> = HashMap(),
    val needEmailPermissions: Boolean=false
)
