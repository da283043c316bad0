package persistence

/**
 * The app's storage component that the books repository is built with (as its books services).
 * No member of it is called yet.
 */
interface DatabaseComponent
