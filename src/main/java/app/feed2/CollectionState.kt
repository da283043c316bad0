package app.feed2

import app.articlecomments.CollectionsRepository
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.CompositeDisposable

/**
 * The bookmark dialog's collections list: the collections' rows, the labels ticked in it, the
 * repository and service its create/rename requests go through, its own subscriptions (cleared
 * when the dialog closes) and who is told the dialog was dismissed.
 */
abstract class CollectionState(
    @JvmField val repository: CollectionsRepository,
    @JvmField val service: Service,
) : FeedAdapter() {

    /** Called when the dialog that shows this list is dismissed. */
    interface Callback {
        fun onDismissed()
    }

    @JvmField val selectedLabels = HashSet<String>()
    @JvmField val disposables = CompositeDisposable()
    @JvmField var callback: Callback? = null

    /** Whether a header row precedes the collections (the rows' positions start after it). */
    @JvmField var hasHeader = false
}
