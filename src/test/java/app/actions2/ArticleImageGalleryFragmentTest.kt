/*
 * Adds the gallery fragment with two image locations straight into the activity's content view,
 * then drives its previous and next controls and checks the pager's page after each.
 */
package app.actions2

import android.os.Looper
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Job "Image gallery": the gallery pages through its images; next slides on, previous stops at the first page. */
@RunWith(RobolectricTestRunner::class)
class ArticleImageGalleryFragmentTest {

    @Test
    fun galleryPagesThroughImages() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val gallery = ArticleImageGalleryFragment().apply {
            // The paths point nowhere, so the test depends only on the number of entries, not on
            // loading any image.
            arguments = bundleOf("resource_ids" to arrayListOf("file:///nowhere/a.jpg", "file:///nowhere/b.jpg"))
        }
        // commitNow adds the fragment synchronously, so its binding exists right after; the idle
        // lets posted view work settle.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, gallery).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val binding = gallery.binding
        assertEquals(2, binding.viewPager.adapter!!.count)
        assertEquals(2, gallery.pageCount)
        // Previous is pressed on the first page to show that it neither wraps to the last page nor
        // goes below 0.
        binding.playbackControlPrev.performClick()
        // A second of looper time lets any paging animation finish before currentItem is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(0, binding.viewPager.currentItem)
        binding.playbackControlNext.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(1, binding.viewPager.currentItem)
    }
}
