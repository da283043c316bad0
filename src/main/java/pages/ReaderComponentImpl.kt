package pages

import app.di4.AppComponent

/** The [ReaderComponent] AppInitializer builds from the app component. */
class ReaderComponentImpl(override val component: AppComponent) : ReaderComponent
