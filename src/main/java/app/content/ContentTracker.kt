package app.content

/**
 * Tracks the content a screen opens; AppContainer hands the same instance to each OrderHelper.
 */
class ContentTracker
