package app.accountsync

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

/**
 * Carries a device account's data over to the account the user signs in with: the token of the
 * device account signed out, the service the data moves to, and the migrations to run.
 */
class MigrationContext {
    /** Token of the device account signed out; null when nothing waits to be moved. */
    var fromName: String? = null

    /** The service the data moves to. */
    var to: Service? = null

    /** The migrations registered with the app, run in order. */
    val migrations: List<ServiceSessionFactory>
        get() = AppContainer.instance().listeners.filterIsInstance<ServiceSessionFactory>()
}
