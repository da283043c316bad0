package app.content

/**
 * The app-wide queue of content work that AppContainer holds for its screens.
 */
class ContentQueue
