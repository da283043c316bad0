/*
 * Checks that the accounts screen opens the details of a chosen account. The test makes a service
 * current, opens the accounts screen, and then selects that service with setService. It expects an
 * AccountDetailsFragment, two child levels down, whose "service_id" argument is the service's id.
 * It also expects the accounts screen to keep the selected service.
 */
package accounts

import android.os.Looper
import app.account3.AccountDetailsFragment
import app.di4.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The accounts screen's presenter opens the details of the account the menu selects, and keeps that service. */
@RunWith(RobolectricTestRunner::class)
class TrialSignInPresenterTest {
    @After
    fun removeService() = AppContainer.instance().serviceManager().removeService("tr11s", false)

    @Test
    fun selectedAccountOpensItsDetails() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val service = Service.create("tr11s", "Reader", "http://localhost/", null, "ann", "1", Service.ActivationTypes.Explicit, "act-1")
        // The service must be registered before the screen opens so that the details can be built
        // for it.
        AppContainer.instance().serviceManager().setCurrentService(service)
        MainActivity.getNavigationController2().openAccount(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val accounts = activity.getMainRouter()!!.fragments().last() as AccountsFragment
        // Selecting a service starts a fragment transaction, so the main looper is run again
        // before the details are looked up.
        accounts.setService(service)
        shadowOf(Looper.getMainLooper()).idle()
        // If more than one details fragment is present, the last one is taken as the one this
        // selection added.
        val details = accounts.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AccountDetailsFragment>().last()
        assertEquals(service.id, details.requireArguments().getLong("service_id"))
        assertEquals(service, accounts.service)
    }
}
