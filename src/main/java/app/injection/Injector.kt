package app.injection

import app.di4.AppComponentImpl
import events.EventRegistry

/** The app component that fills the dependencies of objects the app creates itself (views, dialogs). */
object Injector {
    @JvmStatic
    val component: AppComponentImpl
        get() = EventRegistry.component as AppComponentImpl? ?: throw IllegalStateException("App component not set")
}
