/*
 * Builds MainActivity once per test instance, then creates two services, one with an access code
 * and one without, and posts a sign-in event for each. post waits for the activity's migration
 * dialog, and the teardown removes both services.
 */
package com.evsanor.pressreader.android

import android.os.Looper
import bus.EventBus
import com.evsanor.pressreader.android.core.Service
import events.ServiceSignInEvent
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import app.di4.AppContainer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A ServiceSignInEvent for a migrated account without access code makes MainActivity ask to sign in again; an authorized one does not. */
@RunWith(RobolectricTestRunner::class)
class MigrationSignInTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun signOut() = listOf("signed", "migrated").forEach { AppContainer.instance().serviceManager.removeService(it, true) }

    private fun post(name: String) {
        EventBus.instance.post(ServiceSignInEvent(name))
        // Up to 100 rounds of idling and 20 ms sleeps. It returns as soon as a dialog exists, so
        // in the authorized case it waits all the rounds before asserting that there is none.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.migrationDialog != null) return
            Thread.sleep(20)
        }
    }

    @Test
    fun unauthorizedServiceAsksToSignIn() {
        Service.create("signed", "Reader", null, null, "u1", "code", Service.ActivationTypes.Explicit, "a1")
        post("signed")
        assertNull(activity.migrationDialog)
        Service.create("migrated", "Reader", null, null, "u2", null, Service.ActivationTypes.Explicit, "a2")
        post("migrated")
        assertNotNull(activity.migrationDialog)
        // takeIf yields null when the dialog is not showing, so this assertion fails in that case.
        assertNotNull(activity.migrationDialog!!.isShowing.takeIf { it })
    }
}
