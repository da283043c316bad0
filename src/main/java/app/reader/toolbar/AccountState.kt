package app.reader.toolbar

/**
 * Posted on the app bus when the user's account preferences changed, as when onboarding or
 * personalization finished; listeners reload what depends on them.
 */
class AccountState
