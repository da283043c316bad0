/*
 * Holds the app container's user repository, fetched once on first access.
 */
package app.issues

import app.di4.AppContainer

class LazyServiceHolder {
    val lazyValue = lazy { AppContainer.instance().provideUserRepository() }
}
