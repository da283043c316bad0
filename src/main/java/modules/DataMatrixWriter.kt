package modules

/**
 * The reader module of the app component: the reader-dependencies factories take it. It holds
 * no state.
 */
class DataMatrixWriter
