package app.di4

/** The [AuthFlow] component AppInitializer builds from the app component. */
class BookOpener(override val component: AppComponent) : AuthFlow
