package app.providers

import app.catalog7.EntityStore
import app.catalog7.PublicationCategoryDao
import app.catalog7.PublicationObserver
import app.di4.EnabledFlag
import app.factories.DeviceInfo
import binding.Provider
import binding.Provider2
import com.evsanor.pressreader.android.core.ServiceManager
import injection.Lazy
import issues.IssuesDataRepository

// caseId selects which binding this factory provides.
class CatalogRepositoryFactory private constructor(
    private val caseId: Int,
    private val dependency: Any,
    private val firstProvider: Lazy<*>,
    private val secondProvider: Lazy<*>
) : Provider<Any> {
    constructor(d: EnabledFlag, b: Provider2, c: Provider2) : this(1, d, b, c)
    /**
     * The argument order is remapped: the third provider becomes dependency, and the first two
     * become firstProvider and secondProvider.
     */
    constructor(b: Provider2, c: Provider2, d: Provider2) : this(0, d, b, c)
    override fun get(): Any {
        // Case 0 needs dependency to be a Lazy yielding PublicationObserver. Case 1 stores the
        // EnabledFlag as dependency but never reads it.
        return when (caseId) {
            0 -> CatalogRepository(
                (firstProvider.get() as EntityStore),
                (secondProvider.get() as PublicationCategoryDao),
                ((dependency as Lazy<*>).get() as PublicationObserver)
            )
            else -> IssuesDataRepository(
                (firstProvider.get() as ServiceManager),
                (secondProvider.get() as DeviceInfo)
            )
        }
    }
}
