package publicationdetails

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.catalog2.CatalogAction
import app.catalog2.PublicationsCatalogFragment
import app.catalog2.handleActionSuspend
import app.di4.AppContainer
import app.download.state.DownloadState
import app.items.PublicationItem
import app.library.MyLibraryItem
import app.storage.LibraryStorage
import app.nav.AppNavigator
import app.publication2.PublicationType
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperViewTest
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import issue.CurrentIssue
import java.time.Duration
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import radio.RadioFragment

/** Job "catalog publication open": a publication tapped in the online catalog opens the newer details with its cid and date;
 *  the details' back arrow and listen button. */
@RunWith(RobolectricTestRunner::class)
class PublicationDetailsFragmentTest {
    private val restore = NewspaperViewTest.keepState()

    @After
    fun signOut() {
        restore.run()
        ShadowChoreographer.setPaused(false)
        AppContainer.instance().serviceManager().removeService("pd10", true)
    }

    private val date = GregorianCalendar(2024, Calendar.JANUARY, 5).time

    /** Opens the catalog for an online current service and taps a publication, as the catalog's Compose list does. */
    private fun openDetails(activity: MainActivity): PublicationDetailsFragment {
        // The catalog is shown for an online current service.
        Service.create("pd10", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
        AppNavigator.from(activity).openPublicationsCatalog(activity.getMainRouter(), null)
        shadowOf(Looper.getMainLooper()).idle()
        val catalog = activity.findLastMainFragment()
        assertTrue(catalog.toString(), catalog is PublicationsCatalogFragment)
        val item = PublicationItem(7L, "1001", PublicationType.NEWSPAPER, "Daily", "Daily", false, false, false,
            null, date, null, DownloadState.NoneState.instance)
        // Frames only when the clock is moved: the details' loading indicator animates without end, so idle() never returned.
        ShadowChoreographer.setPaused(true)
        // What the catalog's Compose list sends on a tap.
        runBlocking {
            handleActionSuspend(CatalogAction.OnPublicationClicked(item, PublicationCategoryType.GeneralCategory()),
                (catalog as PublicationsCatalogFragment).viewModel)
        }
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.findLastMainFragment()
        assertTrue(shown.toString(), shown is PublicationDetailsFragment)
        return shown as PublicationDetailsFragment
    }

    private fun details(event: Event?): MainActivity {
        // A hub test's trial banner (outlives the app) would keep the start splash waiting for its answer.
        (AppContainer.instance().promoProvider as app.reader.trial.CompositePromoProvider).activePromo = null
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val details = openDetails(activity)
        assertEquals(CurrentIssue("1001", date), details.viewModel.uiState.value.currentIssue)
        assertNotNull(details.view)
        if (event != null) details.viewModel.handleAction(event)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    @Test
    fun catalogPublicationOpensDetails() {
        details(null)
    }

    /** The top bar's back arrow (Event.NavigateBack) goes back to the catalog. */
    @Test
    fun navigateBackReturnsToCatalog() {
        val shown = details(Event.NavigateBack).findLastMainFragment()
        assertTrue(shown.toString(), shown is PublicationsCatalogFragment)
    }

    /** The top bar's listen button (Event.Listen) opens the listen screen for the selected issue. */
    @Test
    fun listenOpensRadioForIssue() {
        val shown = details(Event.Listen).findLastMainFragment()
        assertTrue(shown.toString(), shown is RadioFragment)
        assertEquals("1001", shown!!.requireArguments().getString("issue_cid"))
        assertEquals("20240105", shown.requireArguments().getString("issue_date"))
    }

    /** The download button (Event.IssueDownload, button type 2) on an issue in My Library that is not downloaded takes
     *  up its download: the stored item turns active. */
    @Test
    fun downloadButtonTakesUpStoredIssue() {
        val item = MyLibraryItem().apply {
            issueCode = "1001" + "20240105" + "00000000001001"
            title = "Daily"
            pageCount = 12
            serviceName = "pd10"
            rowId = LibraryStorage.computeRowId(this)
        }
        AppContainer.instance().myLibraryCatalog().addItem(item, false)
        assertFalse(item.isActive())
        details(Event.IssueDownload(2, false))
        assertTrue(AppContainer.instance().myLibraryCatalog().findIssue("1001", date).isActive())
    }
}
