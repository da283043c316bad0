/*
 * openCategory starts MainActivity and makes bindService for DownloadService return the binder of
 * a service created here. It then opens a category through openFeedbackForm, passing the category
 * under category_type, and returns the fragment shown. The first test checks that the view model's
 * state holds that category. The second sends a download click and looks for a ProgressDialog
 * whose context unwraps to the fragment's activity.
 */
package app.publications.category

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import androidx.core.os.bundleOf
import app.nav.AppNavigator
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** Job "category screen": the catalog's category open (router openFeedbackForm) shows that category; its download button orders. */
@RunWith(RobolectricTestRunner::class)
class PublicationsCategoryFragmentTest {

    @Test
    fun categoryOpenShowsCategory() {
        val shown = openCategory()
        assertEquals(category, shown.viewModel.viewStateFlow.value.categoryEntity)
        assertNotNull(shown.view)
    }

    /** A title's download button orders its issue at once (NewspaperOpener's order), also for a title the local catalog lacks. */
    @Test
    fun downloadClickStartsOrder() {
        val shown = openCategory()
        // The publication id is not in the local catalog, and the issue date is the current time.
        shown.viewModel.handleAction(CategoryEvent.OnPublicationDownloadClicked("nocatalog17", Date()))
        shadowOf(Looper.getMainLooper()).idle()
        // The order is observed through the ProgressDialog it shows. Other dialogs, or progress
        // dialogs of other activities, do not count.
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>().any { dialog ->
            var owner = dialog.context
            // A dialog's context may be a wrapper around the activity. Unwrapping baseContext
            // until an Activity or a non-wrapper is reached finds the activity that owns it.
            while (owner is ContextWrapper && owner !is Activity) owner = owner.baseContext
            owner === shown.requireActivity()
        })
    }

    private val category = PublicationCategoryEntity("World", PublicationCategoryType.GeneralCategory(7L, "world"))

    private fun openCategory(): PublicationsCategoryFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Binding requests for DownloadService get this service's binder, so the screen's binding
        // connects within the test.
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
        // The category is passed under category_type, and the test reads it back from the view
        // model's state.
        AppNavigator.from(activity).openFeedbackForm(activity.getMainRouter(), bundleOf("category_type" to category))
        shadowOf(Looper.getMainLooper()).idle()
        // The category screen must be the main router's top fragment, otherwise the cast below
        // would fail.
        val shown = activity.findLastMainFragment()
        assertTrue(shown.toString(), shown is PublicationsCategoryFragment)
        return shown as PublicationsCategoryFragment
    }
}
