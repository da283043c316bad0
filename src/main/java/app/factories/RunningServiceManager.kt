package app.factories

/**
 * Keeps track of the app's running background services for AppContainer.
 */
class RunningServiceManager
