package app.reader.toolbar

import app.library.MyLibraryItem
import com.evsanor.pressreader.android.core.Service

/**
 * Posted on the app's event bus when the user's library changed: an item's state (its state
 * flags at the time of the event), a purchase or a service's access. Lists and covers that show
 * library items refresh on it; with no item it means "reload everything".
 */
class ToolbarEvent @JvmOverloads constructor(
    @JvmField val item: MyLibraryItem? = null,
    @JvmField val state: Int = item?.stateFlags?.get() ?: 0,
    @JvmField val service: Service? = null
) {
    /** A button of an article flow's tool bar. */
    enum class Action { Toc, Listen, FontSize }

    /** The flow tool bar button that was tapped, for an event posted by a flow's tool bar. */
    @JvmField var action: Action? = null

    constructor(action: Action, item: MyLibraryItem?) : this(item) {
        this.action = action
    }
}
