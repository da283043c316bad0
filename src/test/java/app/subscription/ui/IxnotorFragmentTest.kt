/*
 * Runs the auto-delivery list fragment on a Robolectric MainActivity with no active network, over
 * subscription rows written straight into the DAO. The first test opens the fragment with a
 * service_id argument and waits for its view model to reach Resource.Success. It then checks the
 * adapter's titles and unsubscribes one row through the adapter's listener and two confirmation
 * dialogs. The second test reaches the same fragment from the account details screen. waitFor
 * drains the looper and polls because results arrive after the calls return. @After deletes the
 * rows and the service and restores the network.
 */
package app.subscription.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.account3.AccountDetailsFragment
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.access.NetworkUtils
import app.access.Resource
import app.adapters.ListActionAdapter
import app.di4.AppContainer
import app.subscription.SubscriptionManager
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import ixnotor.IxnoTorSubscription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Auto-delivery list of an account (as the account details open it): the service's stored titles by name; unsubscribe drops one. */
@RunWith(RobolectricTestRunner::class)
class IxnotorFragmentTest {
    private val cm = NetworkUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val network = cm.activeNetworkInfo

    @After
    fun clear() {
        SubscriptionManager.subscriptionDao.dbHelper.writableDatabase.delete("subscriptions", "id IN (911, 912, 913)", null)
        AppContainer.instance().serviceManager().removeService("sub10", true)
        shadowOf(cm).setActiveNetworkInfo(network)
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 100 rounds of draining the looper, then a 50 ms sleep, about five seconds in all.
        // On timeout it returns quietly, leaving the next assertion to fail.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(50) }
    }

    private fun confirm(activity: android.app.Activity) {
        // Takes the last shown dialog whose context unwraps to this activity. It may be an
        // AndroidX or a framework AlertDialog, so both button lookups are handled; any other type
        // fails the cast.
        val d = ShadowDialog.getShownDialogs().last { shown -> generateSequence(shown.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity } }
        (if (d is AlertDialog) d.getButton(DialogInterface.BUTTON_POSITIVE)
        else (d as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listShowsServiceTitlesAndUnsubscribeDropsOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With no active network, the list is expected to come from the stored rows alone.
        shadowOf(cm).setActiveNetworkInfo(null)
        val service = Service.create("sub10", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        service.id = 7 // the row id a sign-in gives the service
        // Rows as the subscriptions sync stores them; one belongs to another account.
        SubscriptionManager.subscriptionDao.saveSubscriptions(arrayListOf(
            IxnoTorSubscription(911, "sub10", "2002", "Weekly", "ca", "en"),
            IxnoTorSubscription(912, "sub10", "1001", "Daily", "ca", "en"),
            IxnoTorSubscription(913, "other10", "3003", "Other", "ca", "en")))

        // The fragment is given the service only through this id, which is why the id set above is
        // passed.
        val fragment = IxnotorFragment().apply { arguments = bundleOf("service_id" to service.id, "hideToolbar" to false) }
        activity.getMainRouter()!!.openFragment(fragment)
        // Success must be reached before the adapter is read, and the adapter's list can still
        // fill afterwards, hence the second wait.
        waitFor { fragment.viewModel.subscriptionsState.value is Resource.Success }
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.ixnotor_list).adapter as ListActionAdapter
        waitFor { adapter.currentList.isNotEmpty() }
        // The rows were saved Weekly then Daily, yet the list shows Daily then Weekly, ordered by
        // title; the other10 row is left out.
        assertEquals(listOf("Daily", "Weekly"), adapter.currentList.map { it.title })

        // Asks to unsubscribe from the first listed row, Daily, through the same listener the list
        // rows use.
        adapter.listener!!.onUnsubscribeRequested(adapter.currentList[0])
        shadowOf(Looper.getMainLooper()).idle()
        confirm(activity)
        confirm(activity) // the second confirmation
        waitFor { fragment.viewModel.isLoading.value == false }
        // Checked on the view model's state, not the adapter, once loading has returned to false.
        assertEquals(listOf("Weekly"), (fragment.viewModel.subscriptionsState.value as Resource<List<IxnoTorSubscription>>).data!!.map { it.title })
    }

    /**
     * Walks the fragment tree depth first, so fragments nested in child fragment managers are
     * found too.
     */
    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    @Test
    fun accountAutoDeliveryRowOpensThatAccountsList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(cm).setActiveNetworkInfo(null)
        val service = Service.create("sub10", "Client", null, null, "ann", "42", Service.ActivationTypes.Explicit, "act")
        service.id = 7 // the row id a sign-in gives the service
        // The service is made current before openAccount, which is given only the router.
        AppContainer.instance().serviceManager().setCurrentService(service)
        SubscriptionManager.subscriptionDao.saveSubscriptions(arrayListOf(IxnoTorSubscription(912, "sub10", "1001", "Daily", "ca", "en")))
        MainActivity.getNavigationController2().openAccount(activity.getMainRouter())
        // Waits for the details to be resumed, not just added, so its view exists before the
        // click.
        waitFor { all(activity.supportFragmentManager).any { it is AccountDetailsFragment && it.isResumed } }
        val details = all(activity.supportFragmentManager).first { it is AccountDetailsFragment }
        details.requireView().findViewById<View>(R.id.ixnotor_action_view).performClick()
        waitFor { all(activity.supportFragmentManager).any { it is IxnotorFragment && it.isResumed } }
        val list = all(activity.supportFragmentManager).first { it is IxnotorFragment } as IxnotorFragment
        waitFor { list.viewModel.subscriptionsState.value is Resource.Success }
        // Only the single stored row of this service is listed.
        assertEquals(listOf("Daily"), list.viewModel.subscriptionsState.value?.data?.map { it.title })
    }
}
