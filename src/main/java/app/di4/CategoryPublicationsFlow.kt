package app.di4

/**
 * The catalog module of the app's component graphs. It holds no state.
 */
class CategoryPublicationsFlow
