package app.providers

import app.catalog7.EntityStore
import app.catalog7.PublicationCategoryDao
import app.catalog7.PublicationObserver
import app.di4.EnabledFlag
import app.factories.DeviceInfo
import javax.inject.Provider

import com.evsanor.pressreader.android.core.ServiceManager

import app.books.download.ContentService as IssuesDataRepository

// caseId selects which binding this factory provides.
class CatalogRepositoryFactory private constructor(
    private val caseId: Int,
    private val dependency: Any,
    private val firstProvider: Provider<*>,
    private val secondProvider: Provider<*>
) : Provider<Any> {
    constructor(d: EnabledFlag, b: Provider<*>, c: Provider<*>) : this(1, d, b, c)
    /**
     * The argument order is remapped: the third provider becomes dependency, and the first two
     * become firstProvider and secondProvider.
     */
    constructor(b: Provider<*>, c: Provider<*>, d: Provider<*>) : this(0, d, b, c)
    override fun get(): Any {
        // Case 0 needs dependency to be a Provider yielding PublicationObserver. Case 1 stores the
        // EnabledFlag as dependency but never reads it.
        return when (caseId) {
            0 -> CatalogRepository(
                (firstProvider.get() as EntityStore),
                (secondProvider.get() as PublicationCategoryDao),
                ((dependency as Provider<*>).get() as PublicationObserver)
            )
            else -> IssuesDataRepository(
                (firstProvider.get() as ServiceManager),
                (secondProvider.get() as DeviceInfo)
            )
        }
    }
}
