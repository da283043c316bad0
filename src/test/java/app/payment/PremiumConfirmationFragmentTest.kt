/*
 * Builds the premium confirmation through the navigation controller's fragment factory with empty
 * arguments. It opens the fragment on the main router with a DIALOG transition and idles the main
 * looper. The fragment must then be the router's top entry, resumed, and have a view.
 */
package app.payment

import android.os.Bundle
import android.os.Looper
import app.access.TransitionType
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** After a purchase the paywall pushes the confirmation the fragment factory builds (phone: dialog transition). */
@RunWith(RobolectricTestRunner::class)
class PremiumConfirmationFragmentTest {
    @Test
    fun confirmationIsShown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val router = activity.getMainRouter()!!
        val dialog = MainActivity.getNavigationController2().fragmentFactory.createPremiumConfirmationFragment(Bundle())
        router.openFragment(dialog, null, TransitionType.DIALOG)
        shadowOf(Looper.getMainLooper()).idle()
        // === requires the router to hold this very instance, not another fragment of the same
        // type.
        assertTrue(router.fragments().last() === dialog && dialog.isResumed && dialog.view != null)
    }
}
