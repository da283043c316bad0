/*
 * Drives a Robolectric MainActivity through the sign-in dialog and checks that a finished new-user
 * sign-in leads to the email consent screen with both of its switches. The test activates a
 * "reader" service and opens the authorization dialog on the activity's dialog router. It then
 * pushes a finish state straight into the sign-in fragment's view model and searches the whole
 * fragment tree for the consent fragment. The @After step removes the service so later tests start
 * signed out.
 */
package app.authorization

import android.os.Looper
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Test
import app.di4.AppContainer
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A new user's sign-in (the state AccountAuthCallback sets when the sign-in link's device
 * authorization ends) closes the sign-in and shows the consent dialog with its news and offers switches.
 */
@RunWith(RobolectricTestRunner::class)
class EmailConsentFragmentTest {
    /**
     * The service manager lives in the app container, which outlives each test, so without this
     * removal the signed-in "reader" service would carry over into the next test.
     */
    @After
    fun signOut() = AppContainer.instance().serviceManager.removeService("reader", true)

    @Test
    fun newUsersSignInShowsConsentSwitches() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Service.create("reader", "Reader", null, null, "u1", "code", Service.ActivationTypes.Explicit, "a1").setActive()
        MainActivity.getNavigationController2().showAuthorizationDialog(activity.getDialogRouter(), null, -1)
        // Runs the posted fragment transaction; without it the dialog router has no sign-in
        // fragment yet and the cast below fails.
        shadowOf(Looper.getMainLooper()).idle()
        val signIn = activity.getDialogRouter()!!.fragments().last() as AuthorizationFragment
        // Setting the state directly skips any real sign-in exchange, and the second idle lets the
        // fragment react by opening the consent screen.
        signIn.viewModel.setState(AccountState.HideLoadingAndFinish(false, true))
        shadowOf(Looper.getMainLooper()).idle()
        // The consent screen can sit as a child fragment, so the search starts at the activity's
        // manager and descends.
        val shown = find(activity.supportFragmentManager.fragments)
        assertNotNull(shown)
        assertNotNull(shown!!.newsSwitch)
        assertNotNull(shown.offersSwitch)
    }

    /**
     * Depth-first search: for each fragment in order it takes the fragment itself if it is an
     * EmailConsentFragment, else the first match among its children, and returns null for an empty
     * list.
     */
    private fun find(fragments: List<Fragment>): EmailConsentFragment? =
        fragments.firstNotNullOfOrNull { it as? EmailConsentFragment ?: find(it.childFragmentManager.fragments) }
}
