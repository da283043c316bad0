package app.book

import app.access.OrderHelper
import app.actions2.IdleTimeoutActivity as BaseActivity
import app.library.MyLibraryCatalog
import app.nav.AppNavigator
import app.search.ui.SearchRepository
import dagger.Lazy

/**
 * The per-activity flow parts AppContainer builds: the activity's OrderHelper, the navigator and
 * the repositories it reaches lazily.
 */
class ActivityFlowController(
    val activity: BaseActivity,
    val orderHelper: OrderHelper,
    val appNavigator: AppNavigator,
    val searchRepository: Lazy<SearchRepository>,
    val myLibraryCatalog: Lazy<MyLibraryCatalog>,
)
