package app.events

/**
 * Posted on the app bus after a service's account state was fetched again; screens that show
 * account-dependent content listen for it and reload.
 */
class AccountChangedEvent
