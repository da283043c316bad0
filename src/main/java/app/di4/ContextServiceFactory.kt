/*
 * Builds a TrialRouter from the current context and service manager on each get() and keeps no
 * object itself. AppComponentImpl wraps it in single so that only one router is kept.
 */
package app.di4

import android.content.Context
import com.evsanor.pressreader.android.core.ServiceManager
import dagger.internal.Factory

import app.book.repository.ExternalSystemsRepository as TrialRouter
import javax.inject.Provider
class ContextServiceFactory(
    val contextHolder: ContextHolder,
    contextProvider: javax.inject.Provider<Context>,
    serviceManagerProvider: javax.inject.Provider<ServiceManager>
) : Factory<TrialRouter> {

    val contextProvider: Provider<Context> = contextProvider
    val serviceManagerProvider: Provider<ServiceManager> = serviceManagerProvider

    override fun get(): TrialRouter {
        val context = contextProvider.get()
        val serviceManager = serviceManagerProvider.get()
        return TrialRouter(context, serviceManager)
    }
}
