/*
 * Each test calls parseOfflineParams on a started main activity and checks its return value and
 * what it changed. A server value with a scheme and credentials opens sign-in on the dialog
 * router, with the server URL lowercased. One with a scheme but no credentials sets
 * customServerUrl. One without a scheme sets nothing, yet the call still returns true, while a
 * link with no server parameter returns false.
 */
package com.evsanor.pressreader.android

import android.net.Uri
import android.os.Looper
import app.authorization.AuthorizationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MainActivity.parseOfflineParams: a server link with credentials opens sign-in for that server, without them it sets the server URL. */
@RunWith(RobolectricTestRunner::class)
class CustomServerLoginTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun serverLinkWithCredentialsOpensSignIn() {
        assertTrue(activity.parseOfflineParams(Uri.parse("pressreader://register-offline-server?server=HTTPS://My.Server&user-name=u1&password=p1")))
        // Idling the main looper commits the sign-in fragment before the router's fragments are
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.getDialogRouter()!!.fragments().last()
        assertTrue(shown is AuthorizationFragment)
        assertEquals("https://my.server", shown.requireArguments().getString("SERVER_URL"))
        assertEquals("u1", shown.requireArguments().getString("username"))
        assertTrue(shown.view != null)
    }

    @Test
    fun serverLinkWithoutCredentialsSetsServerUrl() {
        assertTrue(activity.parseOfflineParams(Uri.parse("pressreader://open?server=https://my.server")))
        assertEquals("https://my.server", activity.customServerUrl)
        assertFalse(activity.getDialogRouter()!!.fragments().any { it is AuthorizationFragment })
    }

    @Test
    fun serverWithoutSchemeIsIgnoredAndOtherLinksAreNotOffline() {
        assertTrue(activity.parseOfflineParams(Uri.parse("pressreader://open?server=my.server")))
        assertEquals(null, activity.customServerUrl)
        assertFalse(activity.parseOfflineParams(Uri.parse("pressreader://open?cid=abc")))
    }
}
