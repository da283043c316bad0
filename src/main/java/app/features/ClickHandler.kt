package app.features

import android.view.View
import app.feed.cards.InterestsCarouselHolder
import app.reader2.Tag
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * Click on a home feed cell; kind selects what target and data are.
 * 5: target is the interests carousel holder and data the interest's Tag; the tag's section opens
 * through the listener the holder was bound with (none after the holder is recycled).
 */
class ClickHandler(private val kind: Int, private val target: Any, private val data: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            5 -> (target as InterestsCarouselHolder).listener?.onSectionSelected(HomeFeedSection(data as Tag))
        }
    }
}
