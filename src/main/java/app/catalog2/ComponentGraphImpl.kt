package app.catalog2

import analytics3.CompositeAnalyticsTracker
import android.content.Context
import app.database.NewspaperDao
import app.di4.AppContainer
import app.issue.loader.RadioRepository
import app.library.MyLibraryCatalog
import app.permission.PermissionChecker
import com.evsanor.pressreader.android.core.ServiceManager
import javax.inject.Provider
import reporting.ErrorReporter

/**
 * What the radio service (RadioService) takes from the app's object graph
 * (di.component.ComponentGraph implements it): the radio repository, the crash-report service and
 * the app-wide objects of the core component.
 */
interface ComponentGraphImpl {
    val radioRepositoryProvider: Provider<RadioRepository>
    val crashReportServiceProvider: Provider<ErrorReporter>
    val coreComponent: CoreComponent

    interface CoreComponent {
        fun context(): Context
        fun serviceManager(): ServiceManager
        fun issueRepository(): MyLibraryCatalog
        fun contentRepository(): NewspaperDao
        fun analyticsTracker(): CompositeAnalyticsTracker
        fun permissionHelperWrapper(): PermissionChecker
    }

    /** The core objects as the app container holds them. */
    class ContainerCoreComponent : CoreComponent {
        override fun context(): Context = AppContainer.instance().appContext
        override fun serviceManager(): ServiceManager = AppContainer.instance().serviceManager()
        override fun issueRepository(): MyLibraryCatalog = AppContainer.instance().myLibraryCatalog()
        override fun contentRepository(): NewspaperDao = AppContainer.instance().newspaperDao()
        override fun analyticsTracker(): CompositeAnalyticsTracker = AppContainer.instance().analyticsTracker
        override fun permissionHelperWrapper(): PermissionChecker = AppContainer.instance().sessionRepository
    }
}
