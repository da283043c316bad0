package app.di

import app.di4.AppContainer

/** The application-wide dependency module that the DI factories are bound to. */
class AppModule {
    /** Whether the app offers the user's library (read from the app configuration). */
    val myLibraryEnabled: Boolean
        get() = AppContainer.instance.appConfiguration().features.libraryEnabled
}
