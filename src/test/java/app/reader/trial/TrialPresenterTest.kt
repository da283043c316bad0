package app.reader.trial

import android.os.Looper
import app.nav.AppNavigator
import app.registration.ui.RegistrationFragment
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A premium trial asked for with no account (as the paywall's Dismiss does): the presenter opens registration, set to
 *  lead on to the trial dialog. */
@RunWith(RobolectricTestRunner::class)
class TrialPresenterTest {
    @Test
    fun trialWithoutAccountOpensRegistration() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val presenter = TrialPresenter(activity)
        presenter.openTrialOrRouter()
        presenter.dispose()
        shadowOf(Looper.getMainLooper()).idle()
        val host = AppNavigator.RouterFragmentLookup.getRouterFragment(activity)!!
        val shown = host.childFragmentManager.fragments.filterIsInstance<RegistrationFragment>().single()
        assertTrue(shown.requireArguments().getBoolean("navigate_to_trial_dialog"))
    }
}
