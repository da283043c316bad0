/*
 * Exercises SubscriptionManager's DAO and notification logic against the real subscriptions table
 * and the service registry's preferences. Subscriptions are written with saveSubscriptions and
 * looked up with findSubscription. updateNotification is given the old and the new subscription
 * lists, and the test reads the auto_delivery flag it leaves. @After deletes the two test rows by
 * id and removes both preference keys, since the database and the preferences persist across
 * tests.
 */
package app.subscription

import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import ixnotor.IxnoTorSubscription
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Auto-delivery rules: stored subscriptions are found by title and service; the first one turns auto-delivery on, none turns it off. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionManagerTest {
    private val prefs = AppContainer.instance().getServiceRegistry().mPrefs
    /**
     * a and b differ in service name, so a lookup for one service can match only one of them.
     */
    private val a = IxnoTorSubscription(901, "sub10", "1001", "Daily", "ca", "en")
    private val b = IxnoTorSubscription(902, "other10", "2002", "Weekly", "ca", "en")

    @After
    fun clear() {
        SubscriptionManager.subscriptionDao.dbHelper.writableDatabase.delete("subscriptions", "id IN (901, 902)", null)
        prefs.edit().remove("auto_delivery").remove("auto_delivery_manually").commit()
    }

    @Test
    fun storedSubscriptionIsFoundByTitleAndService() {
        SubscriptionManager.subscriptionDao.saveSubscriptions(arrayListOf(a, b))
        val service = Service().apply { name = "sub10" }
        assertEquals(a, SubscriptionManager.findSubscription(service, "1001"))
        // 2002 belongs to b, which is stored under another service name, so it is not found for
        // this service.
        assertNull(SubscriptionManager.findSubscription(service, "2002"))
        // A null service yields null rather than throwing.
        assertNull(SubscriptionManager.findSubscription(null, "1001"))
    }

    @Test
    fun autoDeliveryFollowsFirstAndLastSubscription() {
        SubscriptionManager.updateNotification(arrayListOf(), arrayListOf(a))
        assertTrue(prefs.getBoolean("auto_delivery", false))
        // Going from one subscription to two is not a first subscription, and the flag stays on.
        SubscriptionManager.updateNotification(arrayListOf(a), arrayListOf(a, b))
        assertTrue(prefs.getBoolean("auto_delivery", false))
        SubscriptionManager.updateNotification(arrayListOf(a), arrayListOf())
        // Reading with default true ensures the flag was actually written as false, not merely
        // left absent.
        assertFalse(prefs.getBoolean("auto_delivery", true))
        // A choice the user made by hand is kept.
        prefs.edit().putBoolean("auto_delivery_manually", true).commit()
        SubscriptionManager.updateNotification(arrayListOf(), arrayListOf(a))
        // The same default-true read: with the manual flag set, a first subscription leaves
        // auto_delivery off.
        assertFalse(prefs.getBoolean("auto_delivery", true))
    }
}
