package app.navigation

/**
 * The screens visited in this process, held by AppContainer.
 */
class NavigationHistory
