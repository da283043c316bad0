package app.di4

/**
 * The feature module of the app component: the navigator and navigation-tabs factories take it.
 * It holds no state.
 */
class AppFeatureModule
