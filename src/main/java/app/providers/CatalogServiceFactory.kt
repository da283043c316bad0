package app.providers

import api.ArchiveApi
import api.SearchApi
import app.component.FileLocator
import app.remote.OnlineTokenProvider
import javax.inject.Provider


import network2.RetrofitServiceFactory
import network2.ServiceFactory

// caseId selects which binding this factory provides.
class CatalogServiceFactory private constructor(
    private val caseId: Int,
    private val provider: Provider<*>,
    private val module: Any
) : Provider<Any> {
    /**
     * This constructor selects case 1, where module is never read. The two-provider constructor
     * selects case 0, which needs module to be a Provider yielding OnlineTokenProvider.
     */
    constructor(c: FileLocator, b: Provider<*>) : this(1, b, c)
    constructor(b: Provider<*>, c: Provider<*>) : this(0, b, c)
    override fun get(): Any {
        return when (caseId) {
            0 -> CatalogIssuesRemoteDataSource(
                (provider.get() as ArchiveApi),
                ((module as Provider<*>).get() as OnlineTokenProvider)
            )
            else -> {
                val factory: ServiceFactory = provider.get() as RetrofitServiceFactory
                val service = factory.create(SearchApi::class.java)
                dagger.internal.Preconditions.checkNotNullFromProvides(service)
                service
            }
        }
    }
}
