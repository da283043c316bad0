/*
 * Inflates the view holder that FeedViewHolderFactory creates for view type 14 inside a themed
 * FragmentActivity. It checks that both second-line views of the recommended card are centred
 * horizontally.
 */
package app.feed.holder

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.hc.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Home feed: the recommended card (feed block 14) centres its empty-state title and text, as the builder's defaults do. */
@RunWith(RobolectricTestRunner::class)
class FeedViewHolderFactoryTest {

    @Test
    fun recommendedCardCentresItsPrompt() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the activity before setup, so the card's layout can resolve its
        // theme attributes when inflated.
        controller.get().setTheme(R.style.Theme_Pressreader)
        val activity = controller.setup().get()
        val card = FeedViewHolderFactory().createViewHolder(FrameLayout(activity), 14).itemView
        for (id in intArrayOf(R.id.newsfeed_recommended_card_second_title, R.id.newsfeed_recommended_card_second_text)) {
            // Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so for example
            // Gravity.CENTER, which holds both, still passes.
            assertEquals(Gravity.CENTER_HORIZONTAL, card.findViewById<TextView>(id).gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        }
    }
}
