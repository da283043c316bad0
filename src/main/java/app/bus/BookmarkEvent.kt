package app.bus

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/** Posted on the app bus when the bookmarks' recent collection changes, for the profile and service it belongs to. */
class BookmarkEvent(
    val eventType: BookmarkEventType,
    val service: Service,
    val profileId: String?,
    val recentCollection: Collection?,
)
