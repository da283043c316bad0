package app.di

/** The application-wide dependency module that the DI factories are bound to. */
class AppModule
