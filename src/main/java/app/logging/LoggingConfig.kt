package app.logging

/**
 * The logging settings AppContainer holds once the log tree is planted.
 */
class LoggingConfig
