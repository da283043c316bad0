package notifications

/**
 * Posted on the app bus when a notification is opened while the app runs; command is its link.
 */
class NotificationEvent(val command: String?)
