/*
 * Forwards an auth-flow error to the container's imageLoader report method.
 */
package app.auth2

import app.di4.AppContainer

val AuthErrorReporter: (Throwable) -> Unit = { throwable ->
	AppContainer.instance().imageLoader.report(throwable)
}
