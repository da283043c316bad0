package events

/** Posted on the app bus when the user's profile changed; publication screens reload what they show. */
class ProfileUpdatedEvent
