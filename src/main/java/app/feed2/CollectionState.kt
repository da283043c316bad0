package app.feed2

import app.articlecomments.CollectionsRepository
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.CompositeDisposable

/**
 * The label (collection) choice a BookmarkEditDialog edits: the chosen collection ids, the
 * repository and service its saves go through, its own subscriptions (cleared when the dialog is
 * dismissed) and the callback told about the dismissal.
 */
class CollectionState(
    @JvmField val repository: CollectionsRepository,
    @JvmField val service: Service,
    @JvmField val selectedLabels: HashSet<String> = HashSet()
) {
    @JvmField val disposables = CompositeDisposable()
    @JvmField var callback: Callback? = null

    fun interface Callback {
        fun onDismissed()
    }
}
