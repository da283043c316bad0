/*
 * Runs a catalog filter through the catalog view model's action handler. The test creates a
 * service and routes binds of DownloadService to a real instance. It opens the publications
 * catalog, sends a filter click, then a click on that filter's category. It checks that the popup
 * opens with that filter, then closes, and that the category's screen shows the same category. The
 * service is removed after the test.
 */
package app.filter

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import app.catalog.filter.CatalogFilter
import app.catalog2.CatalogAction
import app.catalog2.PublicationsCatalogFragment
import app.catalog2.handleActionSuspend
import app.di4.AppContainer
import app.nav.AppNavigator
import app.publications.category.PublicationsCategoryFragment
import catalog3.CatalogTopLevelFilterItem
import catalog3.CategoryItem
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.downloading.DownloadService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job "catalog filter popup": a filter with items opens the popup; picking one closes it and opens that category. */
@RunWith(RobolectricTestRunner::class)
class FilterPopupTest {

    /**
     * Removes the service that the test creates under this name.
     */
    @After
    fun signOut() = AppContainer.instance().serviceManager().removeService("pd10f", true)

    @Test
    fun filterPopupPicksCategory() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Service.create("pd10f", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric's bindService then connects any bind to DownloadService to the binder of a
        // created DownloadService instance.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
        AppNavigator.from(activity).openPublicationsCatalog(activity.getMainRouter(), null)
        idle()
        val catalog = activity.findLastMainFragment() as PublicationsCatalogFragment
        val world = CategoryItem("World", "world", 3, 12L)
        // The filter carries the single category "World", which is the item the popup's second
        // action picks.
        val filter = CatalogTopLevelFilterItem("Countries", CatalogFilter.CountriesFilter, false, null, listOf(world))
        // What the catalog's filter bar sends, then what the popup's item sends (ActionCallback).
        runBlocking { handleActionSuspend(CatalogAction.OnFilterClicked(filter, Offset(5f, 40f)), catalog.viewModel) }
        // runBlocking returns only after the action is handled, so the state can be read without
        // idling the looper.
        val popup = catalog.viewModel.currentState.value
        assertTrue(popup.isVisible)
        assertEquals(filter, popup.topLevelFilter)
        // The same entity is compared with the category screen's state at the end.
        runBlocking { handleActionSuspend(CatalogAction.OnCategoryClicked(world.toEntity()), catalog.viewModel) }
        idle()
        // Picking a category hides the popup before the category screen is checked.
        assertFalse(catalog.viewModel.currentState.value.isVisible)
        val shown = activity.findLastMainFragment()
        assertTrue(shown.toString(), shown is PublicationsCategoryFragment)
        assertEquals(world.toEntity(), (shown as PublicationsCategoryFragment).viewModel.viewStateFlow.value.categoryEntity)
    }

    /** Bounded: the screens' loading indicators animate without end, so an unbounded idle() never returns. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
}
