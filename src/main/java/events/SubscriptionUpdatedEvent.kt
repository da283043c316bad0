package events

/** Posted on the app bus when a subscription of the user changed; publication screens reload what they show. */
class SubscriptionUpdatedEvent
