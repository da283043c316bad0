package app.events

/** Posted on the app bus when the user signed in or out. */
class LoginEvent
