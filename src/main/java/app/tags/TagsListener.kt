package app.tags

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel
import app.reader2.Tag
import feedui.HomeFeedCallbacks

/** A tapped tag of a feed card opens the tag's section through the feed's callbacks. */
class TagsListener(private val listener: HomeFeedCallbacks) : TagsPanel.Listener {
    override fun onSectionReceived(tag: Tag) {
        listener.onSectionSelected(HomeFeedSection(tag))
    }
}
