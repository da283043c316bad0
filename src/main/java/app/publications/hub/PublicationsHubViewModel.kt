package app.publications.hub

import app.di4.AppContainer

class PublicationsHubViewModel {

    /**
     * Asks the container for the session store on every invocation.
     */
    val AppServiceProvider: Function0<Any> = object : Function0<Any> {
        override fun invoke(): Any {
            return AppContainer.instance().getSessionStore()
        }
    }
}
