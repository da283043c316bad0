/*
 * Checks that handing a PaidBookException to the main menu coordinator's handleOpenError shows a
 * PurchasePopup under Robolectric. The test reads the popup's message against a string resource,
 * then clicks its OK button and expects the popup to close.
 */
package app.ui2

import android.os.Looper
import android.widget.TextView
import app.di4.AppComponent2
import app.di4.ComponentHolderFactory
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.core.catalog.books.data.exception.PaidBookException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job "Book purchase popup": a paid book's open error shows the purchase popup with its message; OK closes it. */
@RunWith(RobolectricTestRunner::class)
class PurchasePopupTest {

    @Test
    fun paidBookErrorShowsPurchasePopup() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The cast throws ClassCastException unless the app's component is an AppComponent2, which
        // is where the coordinator is read from.
        val opener = (ComponentHolderFactory.component as AppComponent2).mainMenuCoordinator
        opener.handleOpenError(activity, activity.getMainRouter(), PaidBookException())
        shadowOf(Looper.getMainLooper()).idle()
        // Idling first lets the error handling post and show the popup before the application's
        // latest popup is read.
        val popup = shadowOf(activity.application).latestPopupWindow
        assertTrue(popup is PurchasePopup && popup.isShowing)
        val message = popup.contentView.findViewById<TextView>(R.id.content_text_view).text.toString()
        assertEquals(activity.getString(R.string.book_reader_purchase_popup_content), message)
        popup.contentView.findViewById<android.view.View>(R.id.ok_button).performClick()
        assertFalse(popup.isShowing)
    }
}
