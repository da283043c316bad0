/*
 * Builds the real main activity under Robolectric and checks that the accounts menu list gains or
 * loses its AddAccountItem entry as the current service's parsed trial eligibility and a stored
 * trial-availability flag change. The single test changes shared app-container state in three
 * steps and makes the menu rebuild after each one. The @After hook undoes both the registered
 * service and the preference.
 */
package accounts2

import accounts.AccountsFragment
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.accounts.ui.AccountsAdapter
import app.di4.AppContainer
import app.publications2.TrialEligibilityParser
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.google.gson.Gson
import com.google.gson.JsonElement
import model.AddAccountItem
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The accounts menu offers the premium trial only while the server's eligibility answer for the current service says so
 *  and no paywall has found the trial unavailable. */
@RunWith(RobolectricTestRunner::class)
class AccountPremiumTrialPresenterTest {
    @After
    fun removeService() {
        // The app container is a process-wide singleton, so without this cleanup the service and
        // the stored flag set during the test would leak into later tests.
        AppContainer.instance().serviceManager().removeService("tr11", false)
        // commit() writes synchronously, so the flag is already gone when the next test builds its
        // activity.
        AppContainer.instance().userSettings.preferences.edit().remove("is_trial_available").commit()
    }

    @Test
    fun trialItemFollowsEligibilityAnswer() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // An implicitly activated service with no user fields; its id matches the one
        // removeService() takes away.
        val service = Service.create("tr11", "Reader", "http://localhost/", null, null, null, Service.ActivationTypes.Implicit, null)
        AppContainer.instance().serviceManager().setCurrentService(service)
        // the answer shape of subscriptions/trial/eligibility, stored on the service by its parser
        TrialEligibilityParser.parse(service, Gson().fromJson("{\"isEligible\":true}", JsonElement::class.java))
        // Opening the accounts screen through the app's own navigation creates the menu fragment
        // as the app does; the looper idle runs the pending fragment transactions.
        MainActivity.getNavigationController2().openAccount(activity.getMainRouter())
        shadowOf(Looper.getMainLooper()).idle()
        val accounts = activity.getMainRouter()!!.fragments().last() as AccountsFragment
        // The menu sits two fragment levels below the accounts screen, so the children of each
        // child are flattened before picking the menu; first() throws if there is none.
        val menu = accounts.childFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<AccountsMenuFragment>().first()
        val adapter = (menu.view as RecyclerView).adapter as AccountsAdapter
        // With eligibility true and no stored flag, the entry is present.
        assertTrue(adapter.currentList.any { it is AddAccountItem })

        TrialEligibilityParser.parse(service, Gson().fromJson("{\"isEligible\":false,\"notEligibleReason\":1}", JsonElement::class.java))
        // setLoading(false) is what makes the menu rebuild here; idling the looper lets posted
        // work finish before currentList is read.
        menu.setLoading(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(adapter.currentList.any { it is AddAccountItem })

        // a paywall whose first product has no trial stores that in the main settings (PaymentFlowFactory.createFlow)
        TrialEligibilityParser.parse(service, Gson().fromJson("{\"isEligible\":true}", JsonElement::class.java))
        // Eligibility is set back to true first, so only the stored false flag can explain the
        // missing entry.
        AppContainer.instance().userSettings.preferences.edit().putBoolean("is_trial_available", false).commit()
        menu.setLoading(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(adapter.currentList.any { it is AddAccountItem })
    }
}
