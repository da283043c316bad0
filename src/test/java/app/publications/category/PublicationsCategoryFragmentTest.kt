package app.publications.category

import android.content.ComponentName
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

/** Job "category screen": the catalog's category open (router openFeedbackForm) shows that category. */
@RunWith(RobolectricTestRunner::class)
class PublicationsCategoryFragmentTest {

    @Test
    fun categoryOpenShowsCategory() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            ComponentName(activity, DownloadService::class.java),
            Robolectric.buildService(DownloadService::class.java).create().get().onBind(Intent()))
        val category = PublicationCategoryEntity("World", PublicationCategoryType.GeneralCategory(7L, "world"))
        AppNavigator.from(activity).openFeedbackForm(activity.getMainRouter(), bundleOf("category_type" to category))
        shadowOf(Looper.getMainLooper()).idle()
        val shown = activity.findLastMainFragment()
        assertTrue(shown.toString(), shown is PublicationsCategoryFragment)
        assertEquals(category, (shown as PublicationsCategoryFragment).viewModel.viewStateFlow.value.categoryEntity)
        assertNotNull(shown.view)
    }
}
