package events

/**
 * Posted on the app bus when a service asks the user to sign in again.
 */
class ServiceSignInEvent(val serviceName: String)
